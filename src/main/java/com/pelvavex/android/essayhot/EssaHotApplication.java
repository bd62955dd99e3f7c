/*
 * Application class that inherits all its startup behaviour from FrontiaApplication and adds
 * nothing of its own.
 */
package com.pelvavex.android.essayhot;

import com.baidu.frontia.FrontiaApplication;

public class EssaHotApplication extends FrontiaApplication {
}

package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for Baidu's Frontia SDK application class (not served by any registry).
 * It only gives the app its Application base; the SDK's services are not rebuilt.
 */
public class FrontiaApplication extends Application {
}

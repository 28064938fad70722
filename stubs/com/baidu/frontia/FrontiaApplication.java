// Local stand-in for the Baidu Push (Frontia) class com.baidu.frontia.FrontiaApplication, written from the app's calls.
package com.baidu.frontia;

import android.app.Application;

/** The application base class the push SDK asks for; it adds nothing here. */
public class FrontiaApplication extends Application {
}

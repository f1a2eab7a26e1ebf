package com.garribex.manage;

import android.app.ActivityGroup;

/**
 * Base of the screens that host child activities as their own views (HomeAct's chart pages).
 */
public class AppManagerActivity extends ActivityGroup {
}

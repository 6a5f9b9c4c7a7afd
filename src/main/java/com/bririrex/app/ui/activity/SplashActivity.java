package com.bririrex.app.ui.activity;

/**
 * Reuses all of MainActivity's behaviour unchanged under a separate activity class.
 */
public class SplashActivity extends MainActivity {

}

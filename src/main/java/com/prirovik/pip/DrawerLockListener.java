/*
 * Locks the drawer shut each time it finishes closing and unlocks it once it is fully open, so an
 * edge swipe cannot open it but the user can drag an open drawer closed.
 */
package com.prirovik.pip;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * 侧边菜单状态监听，控制其 DrawerLockMode
 */
class DrawerLockListener implements DrawerLayout.DrawerListener {
	final MainActivity activity;

	DrawerLockListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) { }

	@Override
	public void onDrawerStateChanged(int newState) { }
}

/*
 * Registers the desktop file, network and language implementations with LoveLoveLoader before the
 * window exists. It then starts the LWJGL application with a fixed 480 by 800 window.
 */
package com.zenravan.lovelove.utils;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.zenravan.lovelove.LoveLoveListener;
import com.zenravan.lovelove.LoveLoveLoader;

/** Starts the desktop game: hands the desktop platform classes to the game and opens its window. */
public class DesktopLauncher {
	public static void main(String[] args) {
		LoveLoveLoader.load(new DesktopFileHelper());
		LoveLoveLoader.load(new DesktopNetworkAdapter());
		LoveLoveLoader.load(new DesktopLanguageManager());
		new LwjglApplication(new LoveLoveListener(), config());
	}

	static LwjglApplicationConfiguration config() {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "LoveLove";
		// DesktopGameTest checks that Gdx.graphics reports this width of 480 and height of 800.
		config.width = 480;
		config.height = 800;
		// The game draws through GL10.
		config.useGL20 = false;
		return config;
	}
}

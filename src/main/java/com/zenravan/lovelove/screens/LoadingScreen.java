/*
 * A screen that does nothing: handleInput always returns false, render draws nothing, and create,
 * dispose, pause and resume are empty.
 */
package com.zenravan.lovelove.screens;

import com.zenravan.lovelove.GameTime;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LoadingScreen extends GameScreen {

	@Override
	public boolean handleInput(InputState input) {
		return false;
	}

	@Override
	public void render(GameTime gameTime) {
		
	}

	@Override
	public void create() {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void pause(ObjectOutputStream oos) {
		
	}

	@Override
	public void resume(ObjectInputStream ois) {
		
	}
}

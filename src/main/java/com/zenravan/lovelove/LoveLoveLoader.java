/*
 * Passes a platform-supplied object to the static setter that matches its runtime type
 * (FileHelper, LanguageManager or NetworkAdapter) in that order; null or any other object is
 * ignored.
 */
package com.zenravan.lovelove;

import com.zenravan.lovelove.platform.FileHelper;
import com.zenravan.lovelove.platform.LanguageManager;
import com.zenravan.lovelove.platform.NetworkAdapter;

public class LoveLoveLoader {
	public static void load(Object loadItem){
		if(loadItem instanceof FileHelper){
			FileHelper.setFileHelper((FileHelper) loadItem);
		}else if(loadItem instanceof LanguageManager){
			LanguageManager.setLanguageManager((LanguageManager)loadItem);
		}else if(loadItem instanceof NetworkAdapter){
			NetworkAdapter.setNetworkAdapter((NetworkAdapter)loadItem);
		}
	}
}

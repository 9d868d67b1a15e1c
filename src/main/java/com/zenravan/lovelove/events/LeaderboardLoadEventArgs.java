/*
 * Carries the outcome of a leaderboard load: whether a connection was made, whether the data is
 * valid and complete, and the loaded collection. All setters are private and only the constructors
 * call them, so every value is fixed once the object is built. Listeners read the flags to decide
 * whether getData holds anything usable.
 */
package com.zenravan.lovelove.events;

import com.zenravan.lovelove.leaderboard.LeaderboardCollection;

public final class LeaderboardLoadEventArgs extends EventArgs {
        private boolean isConnected;
        private boolean isDataValid;
        private boolean isAllDataRetrived;
        private LeaderboardCollection data;
        
        public boolean isConnected() {
            return this.isConnected;
        }
        private void setConnected(boolean isConnected) {
            this.isConnected = isConnected;
        }

        public boolean isDataValid() {
            return isDataValid;
        }
        private void setDataValid(boolean isDataValid) {
            this.isDataValid = isDataValid;
        }
        public boolean isAllDataRetrieved() {
            return isAllDataRetrived;
        }
        private void setAllDataRetrieved(boolean isAllDataRetrived) {
            this.isAllDataRetrived = isAllDataRetrived;
        }
        public LeaderboardCollection getData() {
            return data;
        }
        private void setData(LeaderboardCollection data) {
            this.data = data;
        }
        
        /**
         * Used when nothing was loaded: both data flags are false and getData returns null.
         */
        public LeaderboardLoadEventArgs(Object sender, boolean isConnected) {
        	super(sender);
        	setConnected(isConnected);
        	setDataValid(false);
        	setAllDataRetrieved(false);
        }
        public LeaderboardLoadEventArgs(Object sender,boolean isConnected, boolean isDataValid, boolean isAllDataRetrieved, LeaderboardCollection data) {
            super(sender);
            setConnected(isConnected);
            setDataValid(isDataValid);
            setAllDataRetrieved(isAllDataRetrieved);
            // data must not be null, since size() is called on it; 1000 or more entries only
            // prints a notice, and the collection is stored unchanged.
            if(data.size() >= 1000) {
              System.out.println("1000 entries or more");
            }
            setData(data);
        }
	}

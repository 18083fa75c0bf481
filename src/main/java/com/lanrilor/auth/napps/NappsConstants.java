package com.lanrilor.auth.napps;

/**
 *  Napps Constant items
 */
public class NappsConstants {
	/*
	 * Stages of the Napps authentication
	 */
    public static enum Stage {
		
    	/**
    	 * Order follows the flow resolveStage walks: register, activate, primary token, secondary
    	 * token.
    	 */
    	REGISTER_STAGE(0),
    	ACTIVATE_STAGE(1), 
    	PRIMARY_TOKEN_STAGE(2), 
    	SECONDARY_TOKEN_STAGE(3);
		
    	 /**
    	  * Assigned in the constructor and never read; switches use the constant itself.
    	  */
    	 private int value;
    	 Stage(int value){
    		 this.value = value;
		}
    }

	
}

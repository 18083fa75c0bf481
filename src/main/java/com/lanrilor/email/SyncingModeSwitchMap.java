/*
 * Maps each SyncingMode ordinal to a switch case number, 1 for LANRILOR and 2 for NATIVE; any
 * other constant keeps 0, so a switch sends it to its default branch.
 */
package com.lanrilor.email;

import com.lanrilor.email.utility.LanriLorEmailEnums;

/**
 * Maps each syncing mode to its case index for switch statements.
 */
class SyncingModeSwitchMap {
	static final int[] $SwitchMap$com$lanrilor$email$utility$LanriLorEmailEnums$SyncingMode = new int[LanriLorEmailEnums.SyncingMode.values().length];

	static {
		try {
			$SwitchMap$com$lanrilor$email$utility$LanriLorEmailEnums$SyncingMode[LanriLorEmailEnums.SyncingMode.LANRILOR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$lanrilor$email$utility$LanriLorEmailEnums$SyncingMode[LanriLorEmailEnums.SyncingMode.NATIVE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}

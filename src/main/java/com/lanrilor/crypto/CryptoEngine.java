package com.lanrilor.crypto;

//Package level interface, intended for internal use only.
interface CryptoEngine {
	/**
	 * Persisted crypto state. The only implementation shown is SharedPreferencesStore, obtained
	 * through CryptoPreferencesFactory.
	 */
	String getVector();

	void setVector(String m_strVector);

	void setKeyIsEscrowed(boolean isEscrowed);

	String getKonamiCode();

	void setKonamiCode(String input);

	String getMasterKey();

	void setMasterKey(String input);

	boolean isKeyEscrowed();

	void clearAll();

	void clearVector();

	/**
	 * Ends an upgrade of the stored key data.
	 */
	void finish();
}

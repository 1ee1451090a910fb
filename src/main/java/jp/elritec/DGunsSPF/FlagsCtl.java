/*
 * Stores m_FlagNum on/off flags as a packed bit array with eight flags per byte; index / 8 picks
 * the byte and index % 8 picks the bit.
 */
package jp.elritec.DGunsSPF;

/**
 * フラグを管理するクラスです。
 */
class FlagsCtl {
	int		m_FlagNum;		// フラグ数
	byte[]	m_FlagBuff;		// フラグ管理バッファ
	
	FlagsCtl(int initnum) {
		int i;
		int size;
		m_FlagNum = initnum;

		// Rounds up, so 10 flags need 2 bytes, and flag 10 is bit 2 (mask 0x04) of byte 1.
		size = (m_FlagNum + 7) / 8;
		m_FlagBuff = new byte[size];
		for (i = 0; i < size; i++) {
			m_FlagBuff[i] = 0;
		}
	}

	void SetFlag(int index) 
	{
		byte btmp;
		int nbyte = index / 8;
		btmp = (byte)(1 << (index % 8));
		m_FlagBuff[nbyte] = (byte)(m_FlagBuff[nbyte] | btmp);
	}

	void ClrFlag(int index) 
	{
		byte btmp;
		int nbyte = index / 8;
		btmp = (byte)(1 << (index % 8));
		m_FlagBuff[nbyte] = (byte)(m_FlagBuff[nbyte] & ~btmp);
	}

	Boolean ChkFlag(int index) 
	{
		byte btmp;
		int nbyte = index / 8;
		btmp = (byte)(1 << (index % 8));
		if ((m_FlagBuff[nbyte] & btmp) != 0) {
			return true;
		} else {
			return false;
		}
	}	

}

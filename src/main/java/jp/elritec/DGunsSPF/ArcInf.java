/*
 * Parses the header of a packed archive, read from app storage or from the assets, into one label
 * per file, and turns each label into a byte offset and length within the archive. ReadData or
 * ReadAsset fills a buffer and passes it to IniInfo. After that, ChkFidx checks a file number
 * before GetOfs and GetSize decode its label. The type and path are kept so that players can
 * reopen the same file.
 */
package jp.elritec.DGunsSPF;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

/**
 * [ファイル中の圧縮データ・ファイル構成(縮小型エリアトリアス)の情報を収めるクラス
 */
class ArcInf {

	static final int DATA			= 1;				// ファイル種別: データ領域
	static final int ASSET			= 2;				// ファイル種別: アセット

	int		m_Type = 0;					// ファイル種別フラグ
	int		m_FileNum = 0;				// ファイル数

	int		m_Sect_Alin;				//圧縮データ最小単位
	int		m_Size_Alin;				//アーカイブに書き込み時のファイルサイズ精度
	int		m_Size_Bits;				//ラベル中のファイルサイズ情報のシフト数
	int		m_Size_Mask;				//ラベル中のファイルサイズ情報として有効なマスクビット
	int		m_FTBL2_HEADID;
	int		m_FTBL2_DATETIME;
	int		m_FTBL2_FNAMSZ;
	int		m_FTBL2_FLAG;	

	int[]	m_Flabel;

	Activity	m_Activity;
	String	m_File_path;


	protected void IniInfo(Activity p_Activity, String in_path, byte[] inBuff)
	{
		int		i;
		int		Ofs = 0;
		m_FileNum		= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_Sect_Alin		= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_Size_Alin		= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_Size_Bits		= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_Size_Mask		= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_FTBL2_HEADID	= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_FTBL2_DATETIME= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_FTBL2_FNAMSZ	= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		m_FTBL2_FLAG	= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;

		// Slot 0 stays unused so that file numbers run from 1 to m_FileNum, as ChkFidx expects;
		// the nine header words take 36 bytes, so a 4096-byte buffer holds labels for at most 1015
		// files.
		m_Flabel	= new int[m_FileNum + 1];
		for (i = 1; i < m_FileNum +1; i++) {
			m_Flabel[i]= Revers.Rev32(inBuff,	Ofs);	Ofs += 4;
		}
	}

	//ファイル番号のチェック
	int		ChkFidx(int tmp) {
		//ファイル番号範囲外である
		if ((tmp <= 0 ) || (tmp >= (m_FileNum +1))) {
			// Rejects 0, negative numbers and anything past m_FileNum; with three files only 1 to
			// 3 pass.
			return 0;
		}
		return 1;
	}


	//ファイルオフセット取得
	long GetOfs(int file_idx) {
		long	ofs;
		// Masking with 0xffffffffL reads the label as unsigned; for example, with m_Size_Bits 20
		// and m_Sect_Alin 2048, label 0x00300010 shifts down to 3 and gives offset 6144.
		ofs = ((long) (m_Flabel[file_idx]) & (0xffffffffL)) >> m_Size_Bits;
		ofs *= m_Sect_Alin;
		return ofs;
	}

	//ファイルサイズ取得
	long GetSize(int file_idx) {
		long	size;
		// The bits under m_Size_Mask hold the size in m_Size_Alin units; with mask 0xFFFFF and
		// unit 16, the same label 0x00300010 gives 16 times 16, or 256 bytes.
		size = ((long) (m_Flabel[file_idx]) & (0xffffffffL)) & (long) m_Size_Mask;
		size *= m_Size_Alin;
		return size;
	}

	void ReadAsset(Activity p_Activity, String in_path){
		byte buff[] = new byte[4096];
		m_Type = ASSET;
		m_Activity = p_Activity;
		m_File_path = in_path;

		try (InputStream in = p_Activity.getResources().getAssets().open(m_File_path)) {
			in.read(buff);
		}catch(IOException e){
			e.printStackTrace();
		}
		IniInfo(p_Activity, in_path, buff);
	}

	void ReadData(Activity p_Activity, String in_path) {
		byte buff[] = new byte[4096];
		m_Type = DATA;
		m_Activity = p_Activity;
		m_File_path = in_path;
		try (InputStream in = p_Activity.openFileInput(m_File_path)) {
			in.read(buff);
		}catch(IOException e){
			e.printStackTrace();
		}

		IniInfo(p_Activity, in_path, buff);
	}


	void	term()
	{
	}

}

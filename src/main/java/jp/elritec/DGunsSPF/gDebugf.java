/*
 * Holds the build-wide debug switch, which gInfo copies into m_DEBUG.
 */
package jp.elritec.DGunsSPF;

public class gDebugf {
	public static final int DEBUG 	= 0;	//0.リリース，1.デバッグ
}

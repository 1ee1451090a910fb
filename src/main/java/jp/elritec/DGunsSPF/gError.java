/*
 * Holds one global error code; zero means no error.
 */
package jp.elritec.DGunsSPF;

class gError {
	public static int m_Error = 0;	//ｴﾗｰ無し
}

/*
 * Holds raw-resource ids; only MainMld is returned by the shown lookups.
 */
package jp.ralrerel.kabu;

public abstract class RawIds {
	public static int MainMld = 2131492864;
	public static int Raw2 = 2131492865;
	public static int Raw3 = 2131492866;
	public static int Raw4 = 2131492867;
}

/*
 * Holds the integer resource ids that the lookup classes return and that ImageLoader passes to
 * BitmapFactory.decodeResource. The fields are public static but not final, so any code in the
 * package can reassign them, and every lookup reads the current value at call time. The
 * declaration order is not sorted by value, and nothing depends on it.
 */
package jp.ralrerel.kabu;

public abstract class DrawableIds {
	/**
	 * Returned by GifResourceLookup for "Base_3.gif"; the other Base ids are declared at the end
	 * of the class.
	 */
	public static  int Base3 = 2131165221;
	public static  int Congra = 2131165241;
	public static  int Finger = 2131165242;
	/**
	 * Each Variant field is the id GifResourceLookup returns for the matching "-i2x.gif" name, for
	 * example FingerVariant for "Finger-i2x.gif".
	 */
	public static  int FingerVariant = 2131165243;
	public static  int Frame = 2131165244;
	public static  int FrameVariant = 2131165245;
	public static  int FrameK = 2131165246;
	public static  int FrameKVariant = 2131165247;
	public static  int Fuda1 = 2131165248;
	public static  int Fuda1Variant = 2131165249;
	public static  int Fuda2 = 2131165250;
	public static  int Fuda2Variant = 2131165251;
	public static  int FudaK = 2131165252;
	public static  int FudaKVariant = 2131165253;
	public static  int Fukidashi = 2131165254;
	public static  int FukidashiVariant = 2131165255;
	public static  int Icon48 = 2131165260;
	public static  int Left = 2131165261;
	public static  int MenuArrow = 2131165262;
	public static  int No = 2131165263;
	public static  int Persons = 2131165278;
	public static  int PersonsVariant = 2131165279;
	public static  int RightArrow = 2131165280;
	public static  int Suji = 2131165281;
	public static  int SujiVariant = 2131165282;
	public static  int Time = 2131165283;
	/**
	 * Fields prefixed And are returned by AndResourceLookup for PNG names, the rest by
	 * GifResourceLookup for GIF names.
	 */
	public static  int AndBase = 2131165187;
	public static  int Title = 2131165284;
	public static  int AndDown = 2131165189;
	public static  int Ura = 2131165285;
	public static  int AndEnter = 2131165190;
	public static  int UraVariant = 2131165286;
	public static  int AndLabel2 = 2131165191;
	public static  int UraK = 2131165287;
	public static  int AndLabel3 = 2131165192;
	public static  int UraKVariant = 2131165288;
	public static  int AndLabel4 = 2131165193;
	public static  int AndLeft = 2131165195;
	public static  int AndMGames = 2131165196;
	public static  int AndPlane = 2131165197;
	public static  int AndRight = 2131165199;
	public static  int AndSplash = 2131165200;
	public static  int AndType21 = 2131165201;
	public static  int AndType22 = 2131165202;
	public static  int AndType23 = 2131165203;
	public static  int AndUp = 2131165205;
	public static  int AndYBase1 = 2131165206;
	public static  int AndYBase2 = 2131165207;
	public static  int AndYDown = 2131165209;
	public static  int AndYEnter = 2131165210;
	public static  int AndYLabel2 = 2131165211;
	public static  int AndYLeft = 2131165213;
	public static  int AndYMini = 2131165214;
	public static  int AndYRight = 2131165216;
	public static  int AndYUp = 2131165218;
	/**
	 * Base1 and Base2 are returned for "Base_1.gif" and "Base_2.gif".
	 */
	public static  int Base1 = 2131165219;
	public static  int Base2 = 2131165220;
}

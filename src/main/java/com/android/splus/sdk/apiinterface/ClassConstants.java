/*
 * Maps an integer channel ID to a fully qualified class name under com.android.splus.sdk and, as a
 * side effect, writes a fixed set of six boolean flags into the object returned by
 * FuctionManager.getFuctionManager(). The single static method does both jobs in one switch: each
 * case picks a subpackage-and-class suffix and, in most cases, calls setValue with that channel's
 * flags before breaking. Because the flag writes sit inside the lookup, calling this method is
 * also what configures the manager for the chosen channel. IDs with no case fall through to
 * default and yield only the bare package prefix.
 */
package com.android.splus.sdk.apiinterface;

/**
 * Setting the callback call location. Is the package name. The parameter is the channel ID.
 * 不同渠道的回调调用定位。为包名。参数为渠道ID。
 */
public class ClassConstants {

	/**
	 * Accepts any int without a range check; negative or unlisted IDs simply reach default. The
	 * result is built by appending the chosen suffix to a fixed prefix, so it is never null.
	 * Besides returning, most branches change FuctionManager state, so calling this only to read a
	 * name still applies that channel's flags.
	 */
	public static String getClassPackName(int partnerId){
		// Starts empty so that the default branch, which assigns nothing, returns just the prefix
		// "com.android.splus.sdk." ending in a dot.
		String className = "";
		// The switch matches exact values, and the IDs are sparse: 1, 7 and 11 to 14, for example,
		// have no case and land in default.
		switch (partnerId) {
			case 0:
				// Case 0 resolves to com.android.splus.sdk._test._Test and passes the flags
				// true,false,true,false,false,true.
				className = "_test._Test";
				{
					// The extra braces only open an empty scope, since nothing is declared inside
					// them. setValue takes six unnamed positional booleans whose meaning lies in
					// FuctionManager. When editing a row, keep each value in its position, because
					// swapping two of them changes two different flags.
					FuctionManager.getFuctionManager().setValue(true,false,true,false,false,true);
				}
				break;
			case 2:
				// Each subpackage segment starts with an underscore because a Java package segment
				// cannot begin with a digit. "_91", "_921" and "_8868" are only valid with that
				// prefix.
				className = "_91._91";
				{
					// Case 2 passes all six flags as true, and case 3 passes only the sixth as
					// true. Together they are useful reference rows when reading the other
					// positional lists.
					FuctionManager.getFuctionManager().setValue(true,true,true,true,true,true);
				}
				break;
			case 3:
				className = "_uc._UC";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 4:
				className = "_360._360";
				{
					FuctionManager.getFuctionManager().setValue(false,true,true,false,false,true);
					// setShareSdk is called only in this case, and nothing in this method ever
					// passes false to it. Once case 4 has run, this method does not clear that
					// setting for a later ID.
					FuctionManager.getFuctionManager().setShareSdk(true);
				}
				break;
			case 5:
				// Case 5 makes no setValue call, so the manager is not touched on this path. It
				// keeps whatever values it held before. The same holds for cases 9, 39, 333 and
				// 336 and for default.
				className = "_dl._DL";
				break;
			case 6:
				className = "_xiaomi._XIAOMI";
				{
					// An explicit all-false call is not the same as skipping the call, as case 5
					// does. All-false overwrites with false, while skipping leaves any values
					// written by an earlier call in place.
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 8:
				className = "_gfan._GFAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 9:
				className = "_oppo._OPPO";
				break;
			case 10:
				className = "_wdj._WDJ";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 15:
				className = "_huawei._HUAWEI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 16:
				// Cases 16, 191, 222, 228 and 229 all return this same class name with the same
				// flags, false,false,true,false,false,false. Editing one of these rows without the
				// others makes IDs that share a class diverge in their flags.
				className = "_tencent._Tencent";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 17:
				className = "_lenovo._LENOVO";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 21:
				className = "_kk._KK";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 22:
				className = "_mz._MZ";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 23:
				className = "_vivo._VIVO";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 24:
				className = "_bd._BD";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 25:
				className = "_yiwan._YIWAN";
				{
					FuctionManager.getFuctionManager().setValue(true,false,true,false,false,true);
				}
				break;
			case 26:
				className = "_ouwan._OUWAN";
				{
					FuctionManager.getFuctionManager().setValue(true,false,true,true,false,false);
				}
				break;
			case 27:
				className = "_mzw._MZWan";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 28:
				className = "_maopao._MAOPAO";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 30:
				className = "_az._AZ";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,true,false,true);
				}
				break;
			case 31:
				className = "_kp._KP";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 32:
				className = "_jingli._JingLi";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 33:
				className = "_egame._EGame";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 34:
				className = "_bykr._BYKR";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 35:
				className = "_aiqiyi._Aiqiyi";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 36:
				className = "_pptv._PPTV";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,true);
				}
				break;
			case 37:
				className = "_37wan._37Wan";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,true,false,true);
				}
				break;
			case 39:
				className = "_3g._3GGame";
				break;
			case 40:
				// Cases 40 and 129 pass identical flags, true,false,false,true,false,false, and
				// share the subpackage "_mmy". They differ in class name, "_MMYGame" here and
				// "_MMY" there, so the two IDs resolve to different classes.
				className = "_mmy._MMYGame";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,true,false,false);
				}
				break;
			case 41:
				className = "_feiliu._FeiLiu";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 42:
				className = "_jolo._JOLO";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 43:
				className = "_mshop._MShop";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 44:
				className = "_g4399._G4399";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 45:
				className = "_sougou._Sougou";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,true,true);
				}
				break;
			case 46:
				className = "_bf._BF";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 47:
				className = "_unipay._UniPay";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,true,false,false);
				}
				break;
			case 48:
				className = "_mm._MM";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 50:
				// Cases 50 and 98 both return "_r2._R2", and both pass all-false flags.
				className = "_r2._R2";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 51:
				className = "_xy._XY";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 53:
				className = "_sina._Sina";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,true);
				}
				break;
			case 54:
				className = "_you49._You49";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 55:
				className = "_tbt._TBT";
				{
					// Case 55 passes true for the first five flags and false for the sixth, the
					// reverse of case 3's pattern.
					FuctionManager.getFuctionManager().setValue(true,true,true,true,true,false);
				}
				break;
			case 56:
				className = "_yk._YK";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,true,true);
				}
				break;
			case 58:
				// "_tw._TW" is returned for cases 58, 93, 151 and 182, each with
				// false,false,true,false,false,false.
				className = "_tw._TW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 59:
				className = "_yaya._YAYA";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,false,false,false);
				}
				break;
			case 60:
				className = "_lewan._LeWan";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,true,true);
				}
				break;
			case 61:
				className = "_suning._SuNing";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,true);
				}
				break;
			case 62:
				className = "_atm._ATM";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 63:
				className = "_yyh._YYH";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,false,false,false);
				}
				break;
			case 65:
				className = "_shoumeng._ShouMeng";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,true,false);
				}
				break;
			case 67:
				// Cases 67 and 71 return the same "_kw._KW" string but write different flags:
				// true,false,false,false,true,false here and all false at case 71. The flags
				// therefore depend on the ID, not on the class name, and the returned string alone
				// cannot tell which set was applied.
				className = "_kw._KW";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,false,true,false);
				}
				break;
			case 68:
				className = "_ld._Ld";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,true,false);
				}
				break;
			case 70:
				className = "_yl._YL";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,true,false,false);
				}
				break;
			case 71:
				// Same class as case 67 but with all-false flags; see the note there.
				className = "_kw._KW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 75:
				className = "_shuyou._SHUYOU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,true,false,false);
				}
				break;
			case 76:
				className = "_nmb._NMB";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,true,true);
				}
				break;
			case 79:
				className = "_zy._ZY";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 80:
				className = "_ls._LS";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 81:
				className = "_cb._CB";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,true,true);
				}
				break;
			case 83:
				className = "_efunfun._Efunfun";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 85:
				className = "_yw._YW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 87:
				className = "_yyGame._YYGame";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,true);
				}
				break;
			case 88:
				className = "_yyPC._YYPC";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 89:
				className = "_ddWan._DDWan";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 90:
				className = "_hiBOX._HiBOX";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 91:
				className = "_wYW._WYW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 93:
				className = "_tw._TW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 96:
				className = "_ldmb._LdMB";
				{
					FuctionManager.getFuctionManager().setValue(true,false,true,true,false,true);
				}
				break;
			case 97:
				className = "_jsy._JSY";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,true,true,true);
				}
				break;
			case 98:
				className = "_r2._R2";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 102:
				className = "_lhh._LHH";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 103:
				// Cases 103 and 234 share the subpackage "_guopan" but name different classes,
				// "_XX" here and "_GuoPan" at case 234. Their flags also differ: all false here,
				// and only the sixth true there.
				className = "_guopan._XX";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 104:
				className = "_itools._ITOOLS";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,true,false,true);
				}
				break;
			case 105:
				// Cases 105 and 225 return the same class with the same flags,
				// true,false,true,true,false,true. Case 96 uses that flag list too but names
				// another class.
				className = "_splussdk._SplusSdk";
				{
					FuctionManager.getFuctionManager().setValue(true,false,true,true,false,true);
				}
				break;
			case 106:
				className = "_anfeng._ANFENG";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 111:
				className = "_caohua._CAOHUA";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 112:
				className = "_cc._CC";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 113:
				className = "_lvanclub._LvanClub";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 114:
				className = "_xyouxiqun._XYOUXIQUN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 115:
				className = "_pj._PJ";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,false,true,false);
				}
				break;
			case 116:
				className = "_kaopu._KAOPU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 117:
				className = "_mgwan._MGWAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 118:
				className = "_kdbus._KDBUS";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 119:
				className = "_kugo._KUGO";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,false,false,true);
				}
				break;
			case 120:
				className = "_lffan._LFFAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 121:
				className = "_lw._LW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 122:
				className = "_yumi._YUMI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 123:
				className = "_huli._HULI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 125:
				className = "_jugame._JUGAME";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 126:
				className = "_ff._FF";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,true,false,false);
				}
				break;
			case 127:
				className = "_ql._QL";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,true,false,true);
				}
				break;
			case 128:
				className = "_qk._QK";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 129:
				className = "_mmy._MMY";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,true,false,false);
				}
				break;
			case 130:
				className = "_aimei._AIMEI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 131:
				className = "_forgame._ForGame";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,true,false,false);
				}
				break;
			case 132:
				className = "_japan._Japan";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 134:
				className = "_s7273._S7273";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 135:
				className = "_asyx._ASYX";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 137:
				className = "_youyoucun._YOUYOUCUN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 138:
				className = "_lb._LB";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 139:
				className = "_moping._MOPING";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 140:
				className = "_eagame._EAGame";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 146:
				className = "_qy._QY";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 147:
				className = "_jm._JM";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 148:
				className = "_nd._ND";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 149:
				className = "_yaowan._YAOWAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 150:
				className = "_qitianledi._QITIANLEDI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 151:
				className = "_tw._TW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 154:
				className = "_baoruan._BAORUAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 156:
				className = "_douwan._DOUWAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 157:
				className = "_benshouji._BENSHOUJI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 158:
				className = "_languang._LANGUANG";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 162:
				className = "_shenqi._SHENQI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 163:
				className = "_youleyuan._YOULEYUAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 164:
				className = "_dianyou._DIANYOU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 167:
				className = "_youxitanzi._YOUXITANZI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 168:
				className = "_renxinyou._RENXINYOU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 169:
				className = "_pengyouwan._PENGYOUWAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 170:
				className = "_jinritoutiao._JINRITOUTIAO";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 171:
				className = "_neihanduanzi._NEIHANDUANZI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 172:
				className = "_yeshen._YESHEN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 178:
				className = "_tiantianyouxi._TIANTIANYOUXI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 179:
				className = "_haima._HAIMA";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 180:
				className = "_atet._ATET";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 181:
				className = "_yinhu._YINHU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 182:
				className = "_tw._TW";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 183:
				className = "_liulian._LIULIAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 185:
				className = "_qianbao._QIANBAO";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 187:
				className = "_fenghuang._FENGHUANG";
				{
					FuctionManager.getFuctionManager().setValue(true,false,false,false,false,false);
				}
				break;
			case 188:
				className = "_pubagame._Pubagame";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,true,false,false);
				}
				break;
			case 189:
				className = "_papa._PAPA";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 191:
				className = "_tencent._Tencent";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 192:
				className = "_moge._MoGe";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 193:
				className = "_damai._DAMAI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 194:
				className = "_meitu._MEITU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 195:
				className = "_quanminzhushou._QUANMINZHUSHOU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 196:
				className = "_anqu._ANQU";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 222:
				className = "_tencent._Tencent";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 223:
				className = "_fenggei._FengG";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 224:
				// Cases 224 and 226 return the same class with the same flags,
				// false,false,true,false,false,true.
				className = "_921._921";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 225:
				className = "_splussdk._SplusSdk";
				{
					FuctionManager.getFuctionManager().setValue(true,false,true,true,false,true);
				}
				break;
			case 226:
				className = "_921._921";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,true);
				}
				break;
			case 228:
				className = "_tencent._Tencent";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 229:
				className = "_tencent._Tencent";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 231:
				className = "_x7._X7";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 232:
				className = "_8868._8868";
				{
					FuctionManager.getFuctionManager().setValue(false,false,true,false,false,false);
				}
				break;
			case 234:
				className = "_guopan._GuoPan";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 333:
				// Cases 333 and 336 only assign a name. Like case 5, they leave FuctionManager
				// untouched, so flags from any earlier call stay in effect.
				className = "_yy._YY";
				break;
			case 336:
				className = "_jinshan._JinShan";
				break;
			case 1111:
				className = "_caike._CAIKE";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,true);
				}
				break;
			case 1291:
				className = "_xunlei._XUNLEI";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			case 9999:
				className = "_kuaiwan._KUAIWAN";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			// Labels such as 1111, 9999 and 66666 are ordinary int constants well inside the int
			// range. They are matched the same way as the small IDs.
			case 66666:
				className = "_kuaifa._KUAIFA";
				{
					FuctionManager.getFuctionManager().setValue(false,false,false,false,false,false);
				}
				break;
			// An unmatched ID writes no flags and leaves className empty, so the method returns
			// only "com.android.splus.sdk.". No null or exception signals the miss. A caller that
			// must tell a miss apart has to compare against that prefix or check for the trailing
			// dot.
			default:
				break;
		}
		// The log line is emitted on every call, including misses. It rebuilds the same
		// concatenation as the return below, so a change to the prefix must be made in both places
		// to keep the log accurate.
		SDKLog.d("test", "className:"+"com.android.splus.sdk."+className);
		// Worked examples: partnerId 0 gives "com.android.splus.sdk." + "_test._Test", which is
		// "com.android.splus.sdk._test._Test". partnerId 7 has no case and gives
		// "com.android.splus.sdk.".
		return "com.android.splus.sdk."+className;
	}
	
	
}

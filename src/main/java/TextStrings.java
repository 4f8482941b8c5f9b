/**
 * Holds the game's fixed display text as static constants, with arrays wherever the text is a list
 * of options or lines picked by index.
 */
public final class TextStrings
{
	/**
	 * Five entries, against three in pauseMenuItems; code that indexes these arrays depends on
	 * their order and count.
	 */
	public static final String[] menuItems = {"\u65b0 \u6e38 \u620f", "\u7ee7\u7eed\u6e38\u620f", "\u5e2e\u52a9\u8bf4\u660e", "\u5173\u4e8e\u6211\u4eec", "\u9000\u51fa\u6e38\u620f"};
	public static final String[] pauseMenuItems = {"\u7ee7\u7eed\u6e38\u620f", "\u5e2e\u52a9\u8bf4\u660e", "\u9000\u51fa\u6e38\u620f"};
	public static final String loadingText = "\u6b63\u5728\u52a0\u8f7d";
	public static final String quitPrompt = "\u7ed3\u675f\u5f53\u524d\u6e38\u620f\uff1f";
	public static final String yesText = "\u662f";	
	public static final String noText = "\u5426";
	public static final String thanksText = "\u611f\u8c22\u60a8\u4f7f\u7528\u4e86";
	public static final String companyName = "\u6837\u672c\u5de5\u4f5c\u5ba4\u4ea7\u54c1";
	public static final String pressAnyKeyText = "\u6309\u4efb\u610f\u952e\u7ee7\u7eed!";
	public static final String pressLeftSoftKeyText = "\u6309\u5de6\u8f6f\u952e\u7ee7\u7eed!";
    public static final String[] softKeyLabels = {"\u786e\u5b9a", "\u8fd4\u56de", "\u83dc\u5355"};
	/**
	 * Each /n here is a slash followed by the letter n, not the Java newline escape, so any line
	 * break has to come from the code that lays this text out.
	 */
	public static final String helpText = "\u64cd\u4f5c\u8bf4\u660e:/n\u63a7\u5236\u5bfc\u822a\u952e\u5411\u5de6\u5411\u53f3\u6216\u6570\u5b57\u952e4\u548c6\u4e3a\u884c\u8d70,\u8fde\u6309\u4e24\u6b21\u5bfc\u822a\u952e\u6216\u6570\u5b57\u952e4\u548c6\u4e3a\u5411\u524d\u5feb\u8dd1./n\u5bfc\u822a\u952e\u5411\u4e0a\u6216\u6570\u5b57\u952e2\u4e3a\u8df3\u8dc3\u548c\u6500\u722c./n\u5411\u4e0b\u6216\u6570\u5b57\u952e8\u662f\u8e72,\u5728\u8e72\u7684\u72b6\u6001\u4e0b\u6309\u5bfc\u822a\u952e\u6216\u6570\u5b57\u952e2\u548c6\u4e3a\u8e72\u8d70./n\u5de6\u8f6f\u952e/\u786e\u5b9a,\u83dc\u5355/n\u53f3\u8f6f\u952e/\u8fd4\u56de";
	
	/**
	 * Index 0 is an empty string, so the real entries start at 1; some entries also use /p next to
	 * /n, again as literal characters.
	 */
	public static final String[] tipTexts = {"",
		"\u6b64\u5904\u6309\u201c\u4e0a\u201d\u6216\u8005\u201c2\u201d\u53ef\u4ee5\u6500\u722c\u4e0a\u53bb",
		"\u6b64\u5904\u6309\u201c\u4e2d\u5fc3\u952e\u201d\u6216\u201c5\u201d\u53ef\u4ee5\u5f00\u542f\u673a\u5173,\u6253\u5f00\u94c1\u95e8,\u95e8\u5185\u6709\u94a5\u5319,\u8bb0\u4f4f!\u4f60\u53ea\u670910\u79d2!",
		"\u5c0f\u5fc3\u5934\u9876\u7684\u540a\u706f,\u9760\u8fd1\u5b83\u5c31\u4f1a\u5411\u4f60\u7838\u8fc7\u6765,\u770b\u51c6\u65f6\u673a\u4e00\u53e3\u6c14\u51b2\u8fc7\u53bb\u5427!",
		"\u5c0f\u5fc3\u5730\u9762\u4e0a\u968f\u65f6\u4f38\u51fa\u7684\u5730\u523a,\u770b\u6e05\u5b83\u4eec\u4e4b\u95f4\u7684\u65f6\u95f4\u95f4\u9694\u5f88\u91cd\u8981!",
		"\u6731\u4e3d\u53f6\uff1a/n\u6551\u6211,\u7f57\u5bc6\u6b27,\u6551\u6211!/p\u7f57\u5bc6\u6b27\uff1a/n\u6211\u7684\u5929,\u6731\u4e3d\u53f6\u4f60\u4e0d\u8981\u6015,\u6211\u6765\u6551\u4f60\u4e86,\u7b49\u7740\u6211!",
		"\u6731\u4e3d\u53f6\uff1a/n\u7f57\u5bc6\u6b27,\u4f60\u7ec8\u4e8e\u6765\u4e86,\u6211\u597d\u5bb3\u6015!/p\u7f57\u5bc6\u6b27\uff1a/n\u6709\u6211\u5728,\u4ec0\u4e48\u90fd\u4e0d\u7528\u6015,\u8d70,\u5feb\u8ddf\u6211\u8d70,\u6211\u5e26\u4f60\u9003\u51fa\u53bb!",
		"\u8fd8\u6ca1\u6709\u6551\u51fa\u6731\u4e3d\u53f6!"};
	/**
	 * Fifteen entries, several of them empty strings, and some values are split across consecutive
	 * entries, so each entry is not a complete item on its own.
	 */
	public static final String[] creditsText = 
	{"\u7f57\u5bc6\u6b27\u4e0e\u6731\u4e3d\u53f6","Version 1.0.0","",
		"\u793a\u4f8b\u79fb\u52a8","www.examplemobile",".example","","\u5ba2\u670d\u7535\u8bdd\uff1a","01234567","",
		"\u5ba2\u670d\u90ae\u7bb1:","service@examplemobile",".example","",
		"(c) 2007 SAMPLE STUDIO"};	
	
	/**
	 * soundOptions, missionTypes and gameResultTexts hold five, seven and two entries; any index
	 * used with them must stay within those counts.
	 */
	public static final String[] soundOptions = {"\u662f\u5426\u8981\u6253\u5f00\u58f0\u97f3\uff1f", "\u97f3\u91cf\uff1a", "\u58f0\u97f3\uff1a", "\u5f00", "\u5173"};
	
	public static final String[] missionTypes = {"\u8ffd\u51fb", "\u8fdb\u653b", "\u7a7f\u8d8a", "\u5230\u8fbe", "\u8425\u6551", "\u5954\u8dd1", "\u9003\u8131"};
	public static final String storyText = "\u4ece\u6b64\u4ee5\u540e\u7f57\u5bc6\u6b27\u548c\u6731\u4e3d\u53f6\u4e00\u8d77\u8fc7\u7740\u5e78\u798f\u5feb\u4e50\u7684\u751f\u6d3b";
	public static final String[] gameResultTexts = {"\u6e38\u620f\u8fc7\u5173","\u6e38\u620f\u7ed3\u675f"};
}

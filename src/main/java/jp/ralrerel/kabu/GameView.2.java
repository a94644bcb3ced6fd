package jp.ralrerel.kabu;

import android.graphics.Color;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface-backed game view that registers as its own SurfaceHolder.Callback and is also a
 * Runnable. Only the how-to-play page renderer appears here; the other fields hold view and sound
 * state that it does not touch.
 */
class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private int cursor;
    private boolean waiting;
    private boolean drawn;
    /**
     * Index of the how-to-play page shown by showHelpPage. Only values 1 to 20 have text; any
     * other value still draws the title but no body.
     */
    private int helpPage;
    GameData gameData;
    private boolean soundReady;
    private boolean soundEnabled;
    private boolean soundPlaying;
    private boolean soundMuted;
    private SoundPool soundPool;
    private long[] timers;

    // Shows the current page (1-20) of the how-to-play text.
    private void showHelpPage() {
        // Starts empty so that the default branch, reached for any page outside 1 to 20, draws an
        // empty body instead of leaving text unassigned.
        String text = "";
        // The first button label is passed as an empty string and only the second carries text.
        // The labels are set before resetScreen and the drawing calls, and that order is kept.
        setButtonLabels("", "\u623b\u308b");
        resetScreen();
        // The page total is the literal 20 here and also in the case labels below. Adding or
        // removing a page means changing both, or the title will show a wrong count such as
        // "21/20".
        drawTitle("\u904a\u3073\u65b9 " + helpPage + "/20", 10, true);
        // builder and line are declared once, outside the switch, and every case reassigns them.
        // No page's text can carry over into another, because each case starts a new
        // StringBuilder.
        StringBuilder builder;
        String line;
        // Each case sits in its own brace block so that the local names part2, part3 and so on can
        // be declared again in every case. Without the blocks they would share the switch's scope
        // and fail to compile as duplicates. The leading new StringBuilder().append("") adds
        // nothing to the text and only begins each concatenation chain.
        switch (helpPage) {
            case 1:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25a0\u30e2\u30d0\u30a4\u30eb\u304a\u3044\u3061\u3087\u304b\u3076\u8aac\u660e\n")
                            .toString()
                            + "\u304a\u3044\u3061\u3087\u304b\u3076\u3068\u304b\u3061\u304b\u3061\uff08\u3058\u3085\u3093\u3058\u3085\u3093\uff09\u3092\u697d\u3057\u3081\u308b\u30b2\u30fc\u30e0\u3067\u3059\u3002\n\n";
                    String part3 = part2 + "\u25a0\u304a\u3044\u3061\u3087\u304b\u3076\u30eb\u30fc\u30eb\n";
                    String part4 = part3 + "\u25cf\u672d\u306b\u95a2\u3057\u3066\n";
                    String part5 = part4
                            + "\u82b1\u672d\u307e\u305f\u306f\u682a\u672d\uff08\u305f\u3060\u3057\u682a\u672d\u306e\u7279\u5225\u67c4\u306f\u3042\u308a\u307e\u305b\u3093\uff09\u3067\u904a\u3073\u307e\u3059\u3002\n\n";
                    String part6 = part5 + "\u25cf\u30d7\u30ec\u30fc\u4eba\u6570\u3068\u89aa\u5b50\n";
                    builder = new StringBuilder();
                    builder.append(part6);
                    line = "\u3053\u306e\u30b2\u30fc\u30e0\u3067\u306f\u30014\u4eba\u3067\u904a\u3073\u307e\u3059\u30024\u4eba\u306e\u3046\u3061\u4e00\u4eba\u304c\u89aa\u3092\u3057\u307e\u3059\u3002\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // The numbered steps are written by hand and continue across pages. Steps "1." to "3."
            // are on page 2, "4." and "5." on page 3, and "6." on page 4. Splitting, merging or
            // reordering these pages requires renumbering the literals by hand.
            case 2:
                {
                    String part2 = new StringBuilder().append("").append("\u25cf\u30b2\u30fc\u30e0\u306e\u6d41\u308c\n")
                            .toString()
                            + "1. \u89aa\u304c\u5834\u306b4\u679a\u672d\u3092\u914d\u308a\u3001\u81ea\u5206\u7528\u306b1\u679a\u4f0f\u305b\u305f\u672d\u3092\u7f6e\u304d\u307e\u3059\u3002\n\n";
                    String part3 = part2
                            + "2. \u5b50\u304c\u9806\u306b\u6301\u3061\u70b9\u3092\u8ced\u3051\u307e\u3059\u3002\u6301\u3061\u70b9\u306f50\u70b9\u304c\u5168\u54e1\u306b\u5168\u54e1\u306b\u4e0e\u3048\u3089\u308c\u307e\u3059\u3002\u8ced\u3051\u30eb\u30fc\u30eb\u306f\u5f8c\u8ff0\u3057\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    line = "3. \u5b50\u304c\u5168\u54e1\u8ced\u3051\u7d42\u308f\u3063\u305f\u3089\u3001\u89aa\u304c\u5834\u306b\u6c7a\u3081\u672d\u3092\u914d\u308a\u59cb\u3081\u307e\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 3:
                {
                    String part2 = new StringBuilder().append("")
                            .append("4. \u5834\u672d\u3068\u6c7a\u3081\u672d\u306e\u5408\u8a08\u306e\u4e00\u306e\u4f4d\u304c\u5927\u304d\u3044\u307b\u3069\u5f37\u3044\u624b\u3068\u306a\u308a\u307e\u3059\u3002\u305d\u308c\u3092\u8003\u616e\u3057\u3066\u3001\u5b50\u306f\u6700\u521d\u306e\u6c7a\u3081\u672d\u304c\u6e21\u3055\u308c\u305f\u6642\u70b9\u3067\u3082\u30461\u679a\u672d\u3092\u3082\u3089\u3046\u304b\u3069\u3046\u304b\u3092\u6c7a\u3081\u307e\u3059\u3002\n\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "5. \u5834\u306b\u6c7a\u3081\u672d\u3092\u914d\u308a\u7d42\u308f\u3063\u305f\u5f8c\u306f\u3001\u89aa\u304c\u672d\u3092\u3072\u304d\u307e\u3059\u3002\u305d\u3057\u3066\u5b50\u306e\u5834\u5408\u3068\u540c\u69d8\u3001\u3082\u3046\u4e00\u679a\u672d\u3092\u3072\u304f\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n\u89aa\u306e\u9014\u4e2d\u52dd\u8ca0\u30aa\u30d7\u30b7\u30e7\u30f3\u3042\u308a\u306e\u5834\u5408\u306f\u3001\u6700\u521d\u306e\u672d\u3092\u5f15\u3044\u305f\u6642\u70b9\u3067\u4efb\u610f\u306e\u5834\u6240\u306e\u307f\u52dd\u8ca0\u3059\u308b\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 4:
                {
                    String part2 = new StringBuilder().append("")
                            .append("6. \u52dd\u8ca0\u306b\u52dd\u3063\u305f\u3082\u306e\u304c\u8ced\u3051\u70b9\u306b\u5fdc\u3058\u3066\u70b9\u6570\u3092\u5f97\u307e\u3059\u3002\u89aa\u306f1\u56de\u4ea4\u4ee3\u3067\u5168\u54e1\u304c10\u56de\u89aa\u3092\u3057\u305f\u3089\u30b2\u30fc\u30e0\u7d42\u4e86\u3067\u3059\u3002\n\n")
                            .toString()
                            + "\u2605\u88dc\u8db3\n\u5b50\u306f\u6700\u521d\u306e\u6c7a\u3081\u672d\u306e\u6642\u70b9\u3067\u3001\u4e00\u306e\u4f4d\u304c3\u3088\u308a\u5c0f\u3055\u3044\u5834\u5408\u306f\u5fc5\u305a\u3082\u30461\u679a\u672d\u3092\u3082\u3089\u3044\u3001\u9006\u306b7\u3088\u308a\u5927\u304d\u3044\u5834\u5408\u306f\u3082\u30461\u679a\u3082\u3089\u3046\u3053\u3068\u306f\u51fa\u6765\u307e\u305b\u3093\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "\u3053\u306e\u30b2\u30fc\u30e0\u3067\u306f\u5f8c\u8ff0\u3059\u308b\u5f79\u304c\u6210\u7acb\u3057\u305f\u5834\u5408\u3082\u3001\u305d\u308c\u4ee5\u4e0a\u5f15\u304f\u3053\u3068\u306f\u51fa\u6765\u307e\u305b\u3093\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 5:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u30aa\u30d7\u30b7\u30e7\u30f3\u306e\u56db\u516d\u306e\u9003\u3052\u304c\u6709\u52b9\u306a\u5834\u5408\u3001\u89aa\u5b50\u3068\u30824\u30686\uff086\u30684\uff09\u306e2\u679a\u306e\u672d\u3068\u306a\u3063\u305f\u6642\u70b9\u3067\u52dd\u8ca0\u3092\u964d\u308a\u308b\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n")
                            .toString() + "\u25cf\u8ced\u3051\u30eb\u30fc\u30eb\n";
                    String part3 = part2
                            + "\u3053\u306e\u30b2\u30fc\u30e0\u3067\u306f\u30011\u7b87\u6240\u306b\u3064\u304d\u6700\u5927\u3067\u81ea\u5206\u307e\u305f\u306f\u89aa\u3067\u6301\u3061\u70b9\u304c\u591a\u3044\u65b9\u306e10\u5206\u306e1\u307e\u3067\u8ced\u3051\u3089\u308c\u307e\u3059\uff08\u6700\u4f4e\u3067\u30825\u70b9\uff09\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    line = "\u8907\u6570\u5834\u6240\u306b\u8ced\u3051\u308b\u3053\u3068\u3082\u53ef\u80fd\u3067\u3059\u304c\u3001\u7dcf\u8ced\u3051\u6570\u304c\u89aa\u307e\u305f\u306f\u5b50\u306e\u6301\u3061\u70b9\u306e5\u5206\u306e1\u3092\u8d8a\u3048\u308b\u3053\u3068\u306f\u51fa\u6765\u307e\u305b\u3093\u3002\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // This page lists the digit values 0 to 9 in ascending order, one line each. Page 17
            // lists the same digits in descending order, and the wording for some digits differs
            // between the two lists, so neither page can simply be copied from the other.
            case 6:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u547c\u3073\u540d\u306b\u3064\u3044\u3066\n").toString()
                            + "\u304a\u3044\u3061\u3087\u304b\u3076\u3067\u306f\u6700\u7d42\u7d50\u679c\u30920\u301c9\u306e\u6570\u5b57\u306b\u5fdc\u3058\u3066\u4ee5\u4e0b\u306e\u3088\u3046\u306b\u547c\u3073\u307e\u3059\u3002\n";
                    String part3 = part2 + "0 \u30d6\u30bf / \u30c9\u30dc\u30f3\n";
                    String part4 = part3 + "1 \u30d4\u30f3 / \u30a4\u30f3\u30b1\u30c4\n";
                    String part5 = part4 + "2 \u30cb\u30be\u30a6 / \u30cb\u30bf\u30b3\n";
                    String part6 = part5 + "3 \u30b5\u30f3\u30bf\n";
                    String part7 = part6 + "4 \u30e8\u30c4\u30e4\n";
                    String part8 = part7 + "5 \u30b4\u30b1\n";
                    String part9 = part8 + "6 \u30ed\u30c3\u30dd\u30a6\n";
                    String part10 = part9 + "7 \u30ca\u30ad / \u30b7\u30c1\u30b1\u30f3\n";
                    String part11 = part10 + "8 \u30aa\u30a4\u30c1\u30e7\n";
                    builder = new StringBuilder();
                    builder.append(part11);
                    builder.append("9 \u30ab\u30d6\n");
                    text = builder.toString();
                    break;
                }
            case 7:
                {
                    String part2 = new StringBuilder().append("").append("\u25cf\u5f79\u306b\u3064\u3044\u3066\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "\u7279\u5b9a\u306e\u6570\u5b57\u306e\u7d44\u307f\u5408\u308f\u305b\u306f\u5f79\u3068\u306a\u308a\u307e\u3059\u3002\u901a\u5e38\u3088\u308a\u5f37\u3044\u624b\u3068\u306a\u308a\u3001\u307e\u305f\u500d\u7387\u304c\u8a2d\u3051\u3089\u308c\u3066\u304a\u308a\u305d\u308c\u306b\u5fdc\u3058\u305f\u70b9\u6570\u306b\u306a\u308a\u307e\u3059\u3002\n\n\u30aa\u30d7\u30b7\u30e7\u30f3\u3067\u6709\u52b9\u7121\u52b9\u3092\u5207\u308a\u66ff\u3048\u3089\u308c\u308b\u3082\u306e\u3082\u3042\u308a\u307e\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 8:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u5f79\u4e00\u89a7\n\u4ee5\u4e0b\u5f31\u3044\u9806\u306b\u5f79\u4e00\u89a7\u3067\u3059\u3002\u305f\u3060\u3057\u3001\u30af\u30c3\u30d4\u30f3\u306f\u30aa\u30d7\u30b7\u30e7\u30f3\u3067\u6700\u5f37\u306e\u5f37\u3055\u306b\u8a2d\u5b9a\u53ef\u80fd\u3067\u3059\u3002\n\n")
                            .toString() + "\u30b4\u30b4 - 5\u304c2\u679a\u30022\u500d\u3002\n";
                    String part3 = part2 + "\u30c4\u30eb - 2\u304c2\u679a\u30022\u500d\u3002\n";
                    String part4 = part3
                            + "\u30c8\u30a4\u30c1 - 10\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30022\u500d\u3002\n";
                    String part5 = part4
                            + "\u30b7\u30c3\u30d4\u30f3 - 4\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u3002\n\u901a\u5e38\u5b50\u306e\u307f\u6709\u52b9\u30022\u500d\u3002\n";
                    builder = new StringBuilder();
                    builder.append(part5);
                    line = "\u30af\u30c3\u30d4\u30f3 - 9\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u3002\n\u89aa\u306e\u307f\u6709\u52b9\u30022\u500d\u3002\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 9:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u30af\u30c0\u30ea - 432\u306a\u3069\u6570\u5b57\u306e\u964d\u9806\u30022\u500d\u3002\n")
                            .toString()
                            + "\u30ce\u30dc\u30ea - 567\u306a\u3069\u6570\u5b57\u306e\u6607\u9806\u30022\u500d\u3002\n";
                    String part3 = part2
                            + "\u98a8\u795e - 3\u30687\u306810\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30022\u500d\u3002\n";
                    String part4 = part3
                            + "\u96f7\u795e - 4\u30687\u30689\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30022\u500d\u3002\n";
                    String part5 = part4
                            + "\u4e03\u4e94\u4e09 - 7\u30685\u30683\u3002\u3053\u306e\u9806\u5e8f\u306e\u307f\u6210\u7acb\u30023\u500d\u3002\n";
                    String part6 = part5
                            + "\u4e00\u4e8c\u4e09 - 1\u30682\u30683\u3002\u3053\u306e\u9806\u5e8f\u306e\u307f\u6210\u7acb\u30023\u500d\u3002\n";
                    String part7 = part6 + "\u30a2\u30e9\u30b7 - \u540c\u3058\u6570\u5b57\u304c3\u679a\u30023\u500d\u3002\n";
                    String part8 = part7 + "\u30a2\u30e9\u30b7\u30ab\u30d6 - 3\u304c3\u679a\u30025\u500d\u3002\n";
                    builder = new StringBuilder();
                    builder.append(part8);
                    line = "\u30c9\u30b7\u30c3\u30d4\u30f3 - 10\u304c2\u679a\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30025\u500d\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 10:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u30ce\u30dc\u30ea\u3084\u30a2\u30e9\u30b7\u306a\u3069\u4e00\u306e\u4f4d\u306e\u5408\u8a08\u6570\u5b57\u304c\u8907\u6570\u30d1\u30bf\u30fc\u30f3\u5b58\u5728\u3059\u308b\u5834\u5408\u306f\u3001\u540c\u3058\u5f79\u306e\u5834\u5408\u305d\u306e\u6570\u5b57\u304c\u5927\u304d\u3044\u65b9\u304c\u5f37\u304f\u306a\u308a\u307e\u3059\u3002\n\n")
                            .toString() + "\u25cf\u521d\u5fc3\u8005\u30e2\u30fc\u30c9\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "\u521d\u5fc3\u8005\u30e2\u30fc\u30c9\u3067\u306f\u3001\u4e00\u5ea6\u3060\u3051\u672d\u306e\u914d\u308a\u306a\u304a\u3057\u304c\u53ef\u80fd\u306a\u305f\u3081\u3001\u3088\u308a\u52dd\u3061\u3084\u3059\u304f\u306a\u308a\u307e\u3059\u3002\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // This is the first page of the second run. Its numbered steps again start at "1." on
            // page 12 and continue through "7." on page 14, independent of the numbering in pages
            // 2 to 4.
            case 11:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25a0\u304b\u3061\u304b\u3061\uff08\u3058\u3085\u3093\u3058\u3085\u3093\uff09\u30eb\u30fc\u30eb\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "\u304b\u3061\u304b\u3061\u306f\u3058\u3085\u3093\u3058\u3085\u3093\u3068\u3082\u547c\u3070\u308c\u308b\u30b2\u30fc\u30e0\u3067\u306f\u3001\u3053\u306e\u30a2\u30d7\u30ea\u3067\u306f\u304a\u3044\u3061\u3087\u304b\u3076\u3068\u540c\u69d8\u306b4\u4eba\u3067\u904a\u3073\u307e\u3059\u3002\n\n20\u679a\u3001\u307e\u305f\u306f22\u679a\u306e\u672d\u3092\u7528\u3044\u307e\u3059\u30022\u679a\u306e\u672d\u306e\u5408\u8a08\u306e\u4e00\u306e\u4f4d\u304c\u5927\u304d\u3044\u65b9\u304c\u5f37\u304f\u304a\u3044\u3061\u3087\u304b\u3076\u3068\u4f3c\u3066\u3044\u308b\u90e8\u5206\u304c\u3042\u308a\u307e\u3059\u3002\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 12:
                {
                    String part2 = new StringBuilder().append("").append("\u25cf\u30b2\u30fc\u30e0\u306e\u6d41\u308c\n")
                            .toString()
                            + "1. \u89aa\u304c\u5404\u30d7\u30ec\u30a4\u30e4\u30fc\u306b\u672d\u30922\u679a\u305a\u3064\u4f0f\u305b\u3066\u914d\u308a\u307e\u3059\u3002\u3053\u306e\u969b\u5404\u30d7\u30ec\u30a4\u30e4\u30fc\u306f\u5834\u4ee3\u3068\u3057\u3066\u5834\u306b1\u70b9\u652f\u6255\u3044\u307e\u3059\u3002\n\n";
                    String part3 = part2
                            + "2. \u89aa\u304b\u3089\u9806\u306b2\u679a\u306e\u672d\u306e\u5f79\u306b\u5fdc\u3058\u3066\u6301\u3061\u70b9\u30921\u301c5\u70b9\u306e\u7bc4\u56f2\u3067\u5ba3\u8a00\u3057\u307e\u3059\u3002\u52dd\u3061\u76ee\u304c\u306a\u3044\u3068\u601d\u3063\u305f\u5834\u5408\u306b\u306f\u30aa\u30ea\u3067\u52dd\u8ca0\u3092\u964d\u308a\u308b\u3053\u3068\u3082\u53ef\u80fd\u3067\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    line = "3. \u5b50\u306f\u89aa\u306e\u5ba3\u8a00\u3057\u305f\u70b9\u3067\u52dd\u8ca0\u3092\u53d7\u3051\u308b\u304b\u3092\u5ba3\u8a00\u3057\u307e\u3059\u3002\u5b50\u3082\u30aa\u30ea\u306f\u53ef\u80fd\u3067\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // Steps "4." and "5." belong here, between page 12's "1." to "3." and page 14's "6."
            // and "7.". Moving this case would break the visible sequence.
            case 13:
                {
                    String part2 = new StringBuilder().append("")
                            .append("4. \u89aa\u304c\u30aa\u30ea\u3057\u305f\u5834\u5408\u306f\u3001\u6b21\u306e\u30d7\u30ec\u30a4\u30e4\u30fc\u304c\u89aa\u3068\u306a\u308a\u307e\u3059\u3002\u89aa\u306f2\u56de\u76ee\u4ee5\u964d\u306e\u5ba3\u8a00\u306f\u3001\u65e2\u306b\u5ba3\u8a00\u3057\u3066\u3044\u308b\u70b9\u6570\u4ee5\u4e0a\u306e\u5ba3\u8a00\u304c\u5fc5\u8981\u3067\u3059\u3002\n\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "5. \u5404\u81ea\u304c3\u56de\u5ba3\u8a00\u3092\u3057\u7d42\u308f\u3063\u305f\u3089\u3001\u305d\u306e\u6642\u70b9\u3067\u6b8b\u3063\u3066\u3044\u308b\u30d7\u30ec\u30a4\u30e4\u30fc\u3067\u52dd\u8ca0\u3068\u306a\u308a\u307e\u3059\u3002\u6b8b\u3063\u305f\u30d7\u30ec\u30a4\u30e4\u30fc\u304c1\u4eba\u3068\u306a\u3063\u305f\u3089\u3001\u305d\u306e\u6642\u70b9\u3067\u305d\u306e\u30d7\u30ec\u30a4\u30e4\u30fc\u306e\u52dd\u5229\u3067\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 14:
                {
                    String part2 = new StringBuilder().append("")
                            .append("6. \u52dd\u3063\u305f\u30d7\u30ec\u30a4\u30e4\u30fc\u306f\u5834\u306e\u70b9\u6570\u542b\u3081\u5168\u3066\u306e\u70b9\u6570\u304c\u624b\u306b\u5165\u308a\u307e\u3059\u3002\u305d\u3057\u3066\u3001\u6b21\u306e\u89aa\u3068\u306a\u308a\u307e\u3059\u3002\n\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "7. \u5f15\u304d\u5206\u3051\u306e\u5834\u5408\u306f\u3001\u5834\u4ee3\u542b\u3081\u5168\u3066\u306e\u70b9\u6570\u304c\u6301\u3061\u8d8a\u3055\u308c\u6b21\u56de\u52dd\u8005\u304c\u624b\u306b\u5165\u308c\u3089\u308c\u307e\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // Entries are pairs written as "a - b". The run goes from "10 - 10" down to "6 - 6",
            // then the "4 - 1" entry, then "5 - 5" down to "1 - 1". The "4 - 1" entry is placed
            // out of the numeric pattern and is kept where it is.
            case 15:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u5f79\u306b\u3064\u3044\u3066\uff08\u5f37\u3044\u9806\uff09\n").toString()
                            + "10 - 10 \u30b8\u30e5\u30f3\u30b8\u30e5\u30f3\uff08\u5d50\u6311\u6226\u53ef\u80fd\uff09\n";
                    String part3 = part2 + "9 - 9 \u30af\u30f3\u30af\u30f3\n";
                    String part4 = part3 + "8 - 8 \u30cf\u30c1\u30cf\u30c1\n";
                    String part5 = part4 + "7 - 7 \u30b7\u30c1\u30b7\u30c1\n";
                    String part6 = part5 + "6 - 6 \u30ed\u30af\u30ed\u30af\n";
                    // The same "4 - 1" line, with the same suffix, appears again on page 16. A
                    // change to its wording must be made in both places to keep the pages
                    // consistent.
                    String part7 = part6 + "4 - 1 \u30b7\u30c3\u30d4\u30f3\uff08\u5f37\u3055\u8a2d\u5b9a\u53ef\u80fd\uff09\n";
                    String part8 = part7 + "5 - 5 \u30b4\u30f3\u30b4\n";
                    String part9 = part8 + "4 - 4 \u30b7\u30c3\u30b7\n";
                    String part10 = part9 + "3 - 3 \u30b5\u30f3\u30b5\u30f3\n";
                    String part11 = part10 + "2 - 2 \u30cb\u30f3\u30cb\n";
                    builder = new StringBuilder();
                    builder.append(part11);
                    line = "1 - 1 \u30d4\u30f3\u30d4\u30f3\uff08\u5d50\u6311\u6226\u53ef\u80fd\uff09\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // The pairs all end in "- 1" and run 10, 9, 6, 5, 4. The last entry adds a blank line
            // before the closing sentence so that the list and the remark are visually separated.
            case 16:
                {
                    String part2 = new StringBuilder().append("").append("10 - 1 \u30c8\u30c3\u30d4\u30f3\n").toString()
                            + "9 - 1 \u30af\u30c3\u30d4\u30f3\n";
                    String part3 = part2 + "6 - 1 \u30ed\u30c3\u30d4\u30f3\n";
                    String part4 = part3 + "5 - 1 \u30b4\u30c3\u30d4\u30f3\n";
                    String part5 = part4
                            + "4 - 1 \u30b7\u30c3\u30d4\u30f3\uff08\u5f37\u3055\u8a2d\u5b9a\u53ef\u80fd\uff09\n\n";
                    builder = new StringBuilder();
                    builder.append(part5);
                    line = "\u30b7\u30c3\u30d4\u30f3\u306f\u30aa\u30d7\u30b7\u30e7\u30f3\u3067\u5f37\u3055\u306e\u8a2d\u5b9a\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // This page's digit list runs from 9 down to 0, the reverse of page 6. The final "0"
            // line is appended through builder rather than through the part chain, but the result
            // is the same single string.
            case 17:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u4ee5\u4e0b\u306f\u672d\u306e\u5408\u8a08\u306e\u4e00\u306e\u4f4d\u306e\u6570\u5b57\n")
                            .toString() + "9 \u30ab\u30d6\n";
                    String part3 = part2 + "8 \u30aa\u30a4\u30c1\u30e7\n";
                    String part4 = part3 + "7 \u30ca\u30ad\n";
                    String part5 = part4 + "6 \u30ed\u30c3\u30dd\u30a6\n";
                    String part6 = part5 + "5 \u30b4\u30b1\n";
                    String part7 = part6 + "4 \u30b7\u30b9\u30f3\n";
                    String part8 = part7 + "3 \u30b5\u30f3\u30bf\n";
                    String part9 = part8 + "2 \u30cb\u30be\u30a6\n";
                    String part10 = part9 + "1 \u30d4\u30f3\n";
                    builder = new StringBuilder();
                    builder.append(part10);
                    line = "0 \u30d6\u30bf\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 18:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u795d\u5100\u3068\u5d50\u306b\u3064\u3044\u3066\n").toString()
                            + "\u30d4\u30f3\u30d4\u30f3\u3068\u30b8\u30e5\u30f3\u30b8\u30e5\u30f3\u3067\u52dd\u3063\u305f\u5834\u5408\u306f\u3001\u305d\u308c\u305e\u308c5\u70b9\u306810\u70b9\u306e\u3054\u795d\u5100\u304c\u5404\u30d7\u30ec\u30a4\u30e4\u30fc\u3088\u308a\u3082\u3089\u3048\u307e\u3059\u3002\n\n";
                    String part3 = part2
                            + "\u3055\u3089\u306b\u4e09\u679a\u76ee\u3092\u7279\u5225\u306b\u5f15\u304f\u3053\u3068\u304c\u3067\u304d\u3001\u305d\u306e\u7d50\u679c\u5d50\u3068\u306a\u3063\u305f\u5834\u5408\u306f\u3054\u795d\u5100\u306e\u984d\u304c\u500d\u306b\u306a\u308a\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    line = "\u5d50\u6311\u6226\u53ef\u80fd\u304b\u306f\u30aa\u30d7\u30b7\u30e7\u30f3\u8a2d\u5b9a\u53ef\u80fd\u3067\u3001\u53ef\u80fd\u306a\u5834\u5408\u306b\u306f22\u679a\u306e\u672d\u3001\u305d\u3046\u3067\u306a\u3044\u5834\u5408\u306b\u306f20\u679a\u306e\u672d\u3067\u904a\u3076\u3053\u3068\u3068\u306a\u308a\u307e\u3059\u3002\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 19:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u304b\u3061\u304b\u3061\u306e\u918d\u9190\u5473\n").toString()
                            + "\u304b\u3061\u304b\u3061\u306f\u30eb\u30fc\u30eb\u306f\u5358\u7d14\u3067\u3059\u304c\u3001\u5f79\u306e\u5f37\u3055\u306b\u5fdc\u3058\u305f\u70b9\u6570\u306e\u5ba3\u8a00\u3084\u30aa\u30ea\u4ee5\u5916\u306b\u3001\u5ba3\u8a00\u306b\u3088\u308b\u624b\u306e\u8aad\u307f\u5408\u3044\u3001\u624b\u304c\u60aa\u304f\u3066\u3082\u30cf\u30c3\u30bf\u30ea\u3092\u7528\u3044\u308b\u306a\u3069\u5ba3\u8a00\u306e\u304b\u3051\u3072\u304d\u306b\u918d\u9190\u5473\u304c\u3042\u308a\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "AI\u3082\u5834\u5408\u306b\u3088\u3063\u3066\u306f\u30cf\u30c3\u30bf\u30ea\u3092\u7528\u3044\u305f\u308a\u3001\u8aad\u3093\u3060\u308a\u3057\u307e\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            case 20:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u3044\u304b\u3055\u307e\u30e2\u30fc\u30c9\n").toString()
                            + "\u304b\u3061\u304b\u3061\u3044\u304b\u3055\u307e\u30e2\u30fc\u30c9\u3067\u306f\u3001\u826f\u3044\u672d\u304c\u81ea\u5206\u306b\u914d\u3089\u308c\u3084\u3059\u304f\u306a\u308a\u3001\u3088\u308a\u52dd\u3061\u3084\u3059\u304f\u306a\u308a\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    line = "\u3053\u306e\u30e2\u30fc\u30c9\u3067\u3082 AI\u306f\u30cf\u30c3\u30bf\u30ea\u3092\u7528\u3044\u305f\u308a\u3001\u8aad\u3093\u3060\u308a\u3057\u5f37\u3055\u306f\u901a\u5e38\u30e2\u30fc\u30c9\u3068\u540c\u3058\u3067\u3059\u3002\n\n";
                    builder.append(line);
                    text = builder.toString();
                    break;
                }
            // An out-of-range page leaves text as the empty string set at the top. No exception is
            // raised, and the page still shows the title and the button labels.
            default:
                break;
        }
        // Color.rgb(255, 255, 255) packs full alpha with full red, green and blue, giving
        // 0xFFFFFFFF. The body is drawn last, after the title, so the title and the body text are
        // painted in that order every time.
        drawText(text, 12, 31, Color.rgb(255, 255, 255), 216);
    }
}

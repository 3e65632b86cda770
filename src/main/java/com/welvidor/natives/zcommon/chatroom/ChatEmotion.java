/*
 * Turns chat text containing backtick-prefixed emotion words into either styled Android text with
 * inline images or an HTML string, and maps gift ids to local PNG file names, downloading missing
 * images. The emotion tables are parallel arrays that share one index (0 to 45): image resource,
 * symbol text, file name, and the first, second and third characters of each word. Both converters
 * scan the text the same way: at a backtick they try one-character words, then two-character
 * words, then the three-character word, and copy the character unchanged if none matches. Gift
 * lookup checks giftList and the disk, and otherwise runs a DownPng task on a shared thread pool
 * and blocks until it ends. Each task's URL and id are passed through static fields set under the
 * class lock.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;
import com.welvidor.natives.zcommon.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Chat emotion symbols and gift image lookup.
 */
public class ChatEmotion {
    public static final String TAG = "ChatEmotion";
    /**
     * Indexed like EMO_SYMBOLS_IVP and EMO_FILENAME, 46 entries. Resource numbering skips 031, so
     * from index 31 on the number in a name is one higher than its index (index 31 is emo_032).
     */
    public static final Integer[] EMO_IMAGES = {
            R.drawable.ivp_common_emo_000_nosebleed,//狂笑
            R.drawable.ivp_common_emo_001_panic,//大笑
            R.drawable.ivp_common_emo_002_agony,//惊讶
            R.drawable.ivp_common_emo_003_drooling,//害羞
            R.drawable.ivp_common_emo_004_depressed,//窃笑
            R.drawable.ivp_common_emo_005_chuckle,//发怒
            R.drawable.ivp_common_emo_006_sweating,//大哭
            R.drawable.ivp_common_emo_007_flashing,//色色
            R.drawable.ivp_common_emo_008_yawn, //坏笑
            R.drawable.ivp_common_emo_009_giggle,//发火
            R.drawable.ivp_common_emo_010_cry,//汗
            R.drawable.ivp_common_emo_011_smile,//贼笑
            R.drawable.ivp_common_emo_012_kiss2,//欢迎
            R.drawable.ivp_common_emo_013_angry,//再见
            R.drawable.ivp_common_emo_014_mischief,//白眼
            R.drawable.ivp_common_emo_015_surprised,//挖鼻
            R.drawable.ivp_common_emo_016_embarassed,//赞
            R.drawable.ivp_common_emo_017_bye,//胜利
            R.drawable.ivp_common_emo_018_shy,//欧耶
            R.drawable.ivp_common_emo_019_apathy,//抱拳
            R.drawable.ivp_common_emo_020_frustrated,//囧
            R.drawable.ivp_common_emo_021_laugh,//淡定
            R.drawable.ivp_common_emo_022_leer,//挑眉
            R.drawable.ivp_common_emo_023_pity,//抽
            R.drawable.ivp_common_emo_024_present,//神马
            R.drawable.ivp_common_emo_025_kiss,//开心
            R.drawable.ivp_common_emo_026_like,//给力
            R.drawable.ivp_common_emo_027_sun,//飞吻
            R.drawable.ivp_common_emo_028_victory,//眨眼
            R.drawable.ivp_common_emo_029_hamburger,//V5
            R.drawable.ivp_common_emo_030_moon, //来吧
            R.drawable.ivp_common_emo_032_applause,//困惑
            R.drawable.ivp_common_emo_033_applause,//地雷
            R.drawable.ivp_common_emo_034_applause,//菜刀
            R.drawable.ivp_common_emo_035_applause,//卖萌
            R.drawable.ivp_common_emo_036_applause,//审视
            R.drawable.ivp_common_emo_037_applause,//无语
            R.drawable.ivp_common_emo_038_applause,//无奈
            R.drawable.ivp_common_emo_039_applause,//亲亲
            R.drawable.ivp_common_emo_040_applause,//勾勾
            R.drawable.ivp_common_emo_041_applause,//后后
            R.drawable.ivp_common_emo_042_applause,//吐血
            R.drawable.ivp_common_emo_043_applause,//啊哦
            R.drawable.ivp_common_emo_044_applause,//媚眼
            R.drawable.ivp_common_emo_045_applause,//愁人
            R.drawable.ivp_common_emo_046_applause//肿么了
    };

    /**
     * Each symbol starts with a backtick. str2sym uses the whole symbol as the text under its
     * image, so copying a converted span gives back the typed symbol.
     */
    public static final String[] EMO_SYMBOLS_IVP = {
            "`狂笑", //0
            "`大笑", //1
            "`惊讶",//2
            "`害羞", //3
            "`窃笑",//4
            "`发怒",//5
            "`大哭", //6
            "`色色",//7
            "`坏笑",//8
            "`发火",//9
            "`汗",//10
            "`贼笑", //11
            "`欢迎",//12
            "`再见", //13
            "`白眼",//14
            "`挖鼻",//15
            "`赞",//16
            "`胜利",//17
            "`欧耶",//18
            "`抱拳",//19
            "`囧", //20
            "`淡定", //21
            "`挑眉", //22
            "`抽", //23
            "`神马",//24
            "`开心",//25
            "`给力",//26
            "`飞吻", //27
            "`眨眼",//28
            "`V5",//29
            "`来吧",//30
            "`困惑",//31
            "`地雷", //32
            "`菜刀", //33
            "`卖萌", //34
            "`审视",//35
            "`无语",//36
            "`无奈",//37
            "`亲亲",//38
            "`勾勾",//39
            "`后后",//40
            "`吐血",//41
            "`啊哦",//42
            "`媚眼",//43
            "`愁人",//44
            "`肿么了",//45
    };

    /**
     * First character after the backtick for each index. Some are shared ('大' at 1 and 6, '发' at 5
     * and 9, '无' at 36 and 37), so a first-character match alone does not pick a word, and the
     * two-character search keeps going when the second character differs.
     */
    private static char[] emotionChars = {
            '狂', '大', '惊', '害', '窃', '发', '大', '色', '坏', '发',
            '汗', '贼', '欢', '再', '白', '挖', '赞', '胜', '欧', '抱',
            '囧', '淡', '挑', '抽', '神', '开', '给', '飞', '眨', 'V',
            '来', '困', '地', '菜', '卖', '审', '无', '无', '亲', '勾',
            '后', '吐', '啊', '媚', '愁', '肿'
    };
    /**
     * Words with one character after the backtick. They are tried first and match without looking
     * at the next character.
     */
    private static int[] singleCharIndices = {10, 16, 20, 23};
    /**
     * The 41 indices whose word has two characters after the backtick; the second one is checked
     * against secondChars.
     */
    private static int[] doubleCharIndices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11,
            12, 13, 14, 15, 17, 18, 19, 21, 22, 24,
            25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
            35, 36, 37, 38, 39, 40, 41, 42, 43, 44
    };
    /**
     * Only index 45 has three characters after the backtick.
     */
    private static int[] tripleCharIndices = {45};
    /**
     * Indexed by emotion index, not by position in doubleCharIndices. The blanks sit at the
     * single-character indices, which the scan never compares here.
     */
    private static char[] secondChars = {
            '笑', '笑', '讶', '羞', '笑', '怒', '哭', '色', '笑', '火',
            ' ', '笑', '迎', '见', '眼', '鼻', ' ', '利', '耶', '拳',
            ' ', '定', '眉', ' ', '马', '心', '力', '吻', '眼', '5',
            '吧', '惑', '雷', '刀', '萌', '视', '语', '奈', '亲', '勾',
            '后', '血', '哦', '眼', '人', '么'
    };
    /**
     * Only the last entry is compared; every other index holds a blank.
     */
    private static char[] thirdChars = {
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', '了'
    };

    /**
     * Emotion. 注意，凡是程序中加在EMO_IMAGES EMO_SYMBOLS里的都要同时加在下面！
     */
    public static final String[] EMO_FILENAME = {
            "emo_000_nosebleed.png",
            "emo_001_panic.png",
            "emo_002_agony.png",
            "emo_003_drooling.png",
            "emo_004_depressed.png",
            "emo_005_chuckle.png",
            "emo_006_sweating.png",
            "emo_007_flashing.png",
            "emo_008_yawn.png",
            "emo_009_giggle.png",
            "emo_010_cry.png",
            "emo_011_smile.png",
            "emo_012_kiss2.png",
            "emo_013_angry.png",
            "emo_014_mischief.png",
            "emo_015_surprised.png",
            "emo_016_embarassed.png",
            "emo_017_bye.png",
            "emo_018_shy.png",
            "emo_019_apathy.png",
            "emo_020_frustrated.png",
            "emo_021_laugh.png",
            "emo_022_leer.png",
            "emo_023_pity.png",
            "emo_024_present.png",
            "emo_025_kiss.png",
            "emo_026_like.png",
            "emo_027_sun.png",
            "emo_028_victory.png",
            "emo_029_hamburger.png",
            "emo_030_moon.png",
            "emo_032_applause.png",
            "emo_033_applause.png",
            "emo_034_applause.png",
            "emo_035_applause.png",
            "emo_036_applause.png",
            "emo_037_applause.png",
            "emo_038_applause.png",
            "emo_039_applause.png",
            "emo_040_applause.png",
            "emo_041_applause.png",
            "emo_042_applause.png",
            "emo_043_applause.png",
            "emo_044_applause.png",
            "emo_045_applause.png",
            "emo_046_applause.png",
    };

    /**
     * 将字符串中的符号文字转换为表情（图片 + 文字）
     *
     * @param context ：上下文
     * @param str     ：要转的字符串
     * @return 转换后的字符串内容
     */
    public static SpannableString string2SymbolSS(Context context, String str) {
        // str must not be null, since toCharArray would throw; an empty string gives an empty
        // result.
        char[] chs = str.toCharArray();
        int len = chs.length;

        char tempa;
        char tempb;
        char tempc;
        char tempd;
        int current_index;
        int i;
        int k;
        int pos;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        //替换表情
        for (i = 0; i < len; i++) {
            tempa = chs[i];
            if (tempa == '`') {
                // A trailing backtick has nothing after it, so it is copied as plain text.
                if (i < len - 1) {
                    pos = i + 1;
                    tempb = chs[pos];
                    current_index = -1;
                    // Setting i = pos makes the loop's i++ step past the consumed character, so
                    // for "`汗" scanning resumes right after '汗'.
                    for (k = 0; k < singleCharIndices.length; k++) {
                        if (tempb == emotionChars[singleCharIndices[k]]) {
                            current_index = singleCharIndices[k];
                            ssb.append(str2sym(context, current_index));
                            i = pos;
                            break;
                        }
                    }
                    if (current_index == -1) {
                        // At least two characters must follow the backtick. For "`大笑" (len 3), i =
                        // 0 < 1, so pos moves to 2 and chs[2] = '笑' is read.
                        if (i < len - 2) {
                            pos++;
                            for (k = 0; k < doubleCharIndices.length; k++) {
                                if (tempb == emotionChars[doubleCharIndices[k]]) {
                                    current_index = doubleCharIndices[k];
                                    tempc = chs[pos];
                                    if (tempc == secondChars[current_index]) {
                                        ssb.append(str2sym(context, current_index));
                                        i = pos;
                                        break;
                                    } else {
                                        // Resetting lets the search go on to a later index with
                                        // the same first character, e.g. "`大哭" fails at index 1
                                        // ('笑') and then matches index 6.
                                        current_index = -1;
                                    }
                                }
                            }
                            if (current_index == -1) {
                                // Three characters must follow the backtick; pos is i + 2 here,
                                // and chs[pos + 1] is the third character.
                                if (i < len - 3) {
                                    for (k = 0; k < tripleCharIndices.length; k++) {
                                        if (tempb == emotionChars[tripleCharIndices[k]]) {
                                            current_index = tripleCharIndices[k];
                                            tempc = chs[pos];
                                            if (tempc == secondChars[current_index]) {
                                                tempd = chs[pos + 1];
                                                if (tempd == thirdChars[current_index]) {
                                                    ssb.append(str2sym(context, current_index));
                                                    // The loop's i++ then lands on the first character
                                                    // after the whole three-character word.
                                                    i = pos + 1;
                                                    break;
                                                } else {
                                                    current_index = -1;
                                                }
                                            } else {
                                                current_index = -1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With no match only the backtick is appended. The characters after it are not
                    // consumed, so they are copied on later iterations; for example "`大" at the
                    // end of the text comes out unchanged.
                    if (current_index == -1) {
                        ssb.append(tempa);
                    }
                } else {
                    ssb.append(tempa);
                }
            } else {
                ssb.append(tempa);
            }
        }
        return SpannableString.valueOf(ssb);
    }

    /**
     * 字符转转成对应的Spannable
     *
     * @param id ：位置
     * @return 对应的表情
     */
    public static SpannableString str2sym(Context context, int id) {
        // id must be in 0 to 45, or the array lookups throw.
        Drawable d = context.getResources().getDrawable(EMO_IMAGES[id]);
        // Each image is drawn as a 20dp square, converted to pixels for the current screen
        // density.
        d.setBounds(0, 0, dip2Px(context, 20), dip2Px(context, 20));
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        SpannableString ss = new SpannableString(EMO_SYMBOLS_IVP[id]);
        // The span covers the full symbol text, so the image replaces all of it on display.
        ss.setSpan(span, 0, EMO_SYMBOLS_IVP[id].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    public static int dip2Px(Context context, int dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. With density 1.5, 20dp gives
        // 30.5, which truncates to 30; with density 2.625 it gives 53.0, so 53.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将字符串中的符号文字转换为表情（图片）
     *
     * @param str ：要转的字符串
     * @return 转换后的字符串内容
     */
    public static String string2Symbol(String str) {
        // Uses the same scan as string2SymbolSS, but it builds an HTML string: each match becomes
        // the doEmotionHtml output for that emotion's file name with an "a_" prefix, and every
        // other character is HTML-encoded on its own. Each character read is also logged.
        char[] s = str.toCharArray();
        int len = s.length;
        char tempa;
        char tempb;
        char tempc;
        char tempd;
        int current_index;
        int i;
        int k;
        int pos;
        String html = "";
        //替换表情
        for (i = 0; i < len; i++) {
            tempa = s[i];
            Log.i(TAG, "tempa::" + tempa);
            if (tempa == '`') {
                if (i < len - 1) {
                    pos = i + 1;
                    tempb = s[pos];
                    Log.i(TAG, "tempb::" + tempb);
                    current_index = -1;
                    for (k = 0; k < singleCharIndices.length; k++) {
                        if (tempb == emotionChars[singleCharIndices[k]]) {
                            current_index = singleCharIndices[k];
                            // The same "a_" plus EMO_FILENAME form is used for every word length
                            // below, so the file name always follows the emotion index.
                            html += JavaScriptHelper.doEmotionHtml("a_" + EMO_FILENAME[current_index]);
                            i = pos;
                            break;
                        }
                    }
                    Log.i(TAG, "000 html::" + html);
                    if (current_index == -1) {
                        if (i < len - 2) {
                            pos++;
                            for (k = 0; k < doubleCharIndices.length; k++) {
                                if (tempb == emotionChars[doubleCharIndices[k]]) {
                                    current_index = doubleCharIndices[k];
                                    tempc = s[pos];
                                    Log.i(TAG, "tempc::" + tempc);
                                    if (tempc == secondChars[current_index]) {
                                        html += JavaScriptHelper.doEmotionHtml("a_" + EMO_FILENAME[current_index]);
                                        i = pos;
                                        break;
                                    } else {
                                        current_index = -1;
                                    }
                                }
                            }
                            if (current_index == -1) {
                                if (i < len - 3) {
                                    for (k = 0; k < tripleCharIndices.length; k++) {
                                        if (tempb == emotionChars[tripleCharIndices[k]]) {
                                            current_index = tripleCharIndices[k];
                                            tempc = s[pos];
                                            if (tempc == secondChars[current_index]) {
                                                tempd = s[pos + 1];
                                                Log.i(TAG, "tempd::" + tempd);
                                                if (tempd == thirdChars[current_index]) {
                                                    html += JavaScriptHelper.doEmotionHtml("a_" + EMO_FILENAME[current_index]);
                                                    i = pos + 1;
                                                    break;
                                                } else {
                                                    current_index = -1;
                                                }
                                            } else {
                                                current_index = -1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (current_index == -1) {
                        // An unmatched backtick goes through htmlChar like any other character.
                        html += htmlChar(tempa);
                    }
                } else {
                    html += htmlChar(tempa);
                }
            } else {
                html += htmlChar(tempa);
            }
        }
        Log.i(TAG, "111 html::" + html);
        return html;
    }

    /**
     * Encodes one character at a time, so '<' becomes "&lt;" and the text cannot open a tag.
     */
    private static String htmlChar(char c) {
        // TextUtils.htmlEncode also escapes '&' and both quote characters, so the output can sit
        // inside attribute values as well.
        return TextUtils.htmlEncode(String.valueOf(c));
    }


    /**
     * Only gift ids in this shared list are resolved or downloaded; while it is empty
     * giftId2FileName always returns null.
     */
    public static List<GiftInfo> giftList = new ArrayList<GiftInfo>();
    /*下载png图片**/
    private static final int nThreadPoolSize = 5;
    /**
     * All downloads share these five threads. Each caller waits on its own task, so the pool
     * limits how many downloads run at once across threads.
     */
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(nThreadPoolSize);

    /**
     * Handoff slots read by the DownPng field initializers. They are written only inside the
     * synchronized block in giftId2FileName, right before the task is built.
     */
    private static String fileUrl = null;
    private static String fileName = null;
    private static int giftId;

    /**
     * Returns "<giftId>.png" when PNG_DIR is set, the id is in giftList, and the file is on disk
     * or the download and rename succeed. It returns null otherwise. The calling thread blocks for
     * as long as the download takes.
     */
    public static String giftId2FileName(Context context, int giftId) {
        String fileName = null;
        // A null or empty PNG_DIR gives null before giftList is checked.
        if (CommonData.PNG_DIR == null || CommonData.PNG_DIR.equals("")) {
            return fileName;
        }
        fileName = giftId + ".png";
        // The directory is joined to the name with no separator, so PNG_DIR must end with one: a
        // directory "dir/" and id 12 give "dir/12.png".
        String fileDir = CommonData.PNG_DIR + fileName;
        String fileUrl = CommonData.pngFilePath + fileName;
        // A failed download ("0") breaks out and returns null. If get() throws, the exception is
        // only printed and the scan continues, so a later duplicate entry for the same id would
        // try again.
        for (int i = 0; i < giftList.size(); i++) {
            GiftInfo giftInfo = giftList.get(i);
            if (giftInfo.getGiftId() == giftId) {
                if (isFileExist(fileDir)) {
                    return (giftId + ".png");
                } else {
                    // Must be set before DownPng is built, because it copies these statics when constructed.
                    DownPng downPng;
                    synchronized (ChatEmotion.class) {
                        ChatEmotion.fileUrl = fileUrl;
                        ChatEmotion.fileName = fileName;
                        ChatEmotion.giftId = giftId;
                        downPng = new DownPng();
                    }
                    // The task must be built while holding the lock. Submitting it outside the
                    // lock is fine because it has already copied its inputs.
                    Future result = mExecutorService.submit(downPng);
                    try {
                        // get() blocks until the task ends. "1" means the downloaded file was
                        // renamed to its final name.
                        if (result.get().toString().equals("1")) {
                            fileName = (giftId + ".png");
                            return fileName;
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    private static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * The field initializers run inside the constructor, which runs under the ChatEmotion.class
     * lock. Each task therefore keeps its own URL and id even if another thread changes the
     * statics right after.
     */
    private static class DownPng implements Callable {
        private final String fileUrl = ChatEmotion.fileUrl;
        private final int giftId = ChatEmotion.giftId;

        @Override
        public Object call() throws Exception {
            // Stays "0" unless the final rename succeeds.
            String result = "0";
            URL url;
            try {
                url = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection) (url.openConnection());
                // Sends the platform's default HTTP agent string as the User-Agent header.
                String sCurrentLineWithLineBreak = System.getProperty("http.agent");
                conn.setRequestProperty("User-Agent", sCurrentLineWithLineBreak);
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // The download goes to "<giftId>_temptemp.png" and is renamed afterwards. Until
                // then, isFileExist in giftId2FileName does not find a final "<giftId>.png" for a
                // download that is still in progress.
                String tmpFileName = CommonData.PNG_DIR + giftId + "_temptemp" + ".png";
                File file = new File(tmpFileName);
                // If a temp file is left over, createNewFile just returns false, and
                // FileOutputStream still truncates it.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
                File filePng = new File(CommonData.PNG_DIR + giftId + ".png");
                boolean isnamed = file.renameTo(filePng);
                // renameTo returns false on failure rather than throwing, so a failed rename also
                // reports "0".
                result = isnamed ? "1" : "0";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
            return result;
        }
    }

    /**
     * Means of SendColor
     */
    public static final String[] COLORBARTITLE = {
            "非常好听", "好", " 加油", "冒个泡", "你真棒", "啪啪啪", "太感动了", "太强悍了", "赞", "真好听"
    };
    /**
     * Parallel to COLORBARTITLE: the code at index i goes with the title at index i, 10 pairs in
     * all.
     */
    public static final String[] COLORBARNAME = {
            "c001", "c002", "c003", "c004", "c005", "c006", "c007", "c008", "c009", "c010"
    };
}

package vn.lanvetra.speak.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import vn.lanvetra.speak.bean.entity.InfoText;

/**
 * Compares what was spoken with the expected sentence, word by word, ignoring case and
 * punctuation.
 */
public class AnalyzeText {
    private final ArrayList<InfoText> speechArr = new ArrayList<>();
    private boolean win;

    public AnalyzeText(String spoken, String expected) {
        Set<String> said = new HashSet<>();
        StringTokenizer st = new StringTokenizer(spoken);
        while (st.hasMoreTokens()) {
            said.add(normalize(st.nextToken()));
        }
        win = true;
        st = new StringTokenizer(expected);
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            String key = normalize(word);
            // A token with nothing to say (a lone "?" or "!") counts as said.
            boolean check = key.isEmpty() || said.contains(key);
            speechArr.add(new InfoText(word, check));
            win = win && check;
        }
        win = win && !speechArr.isEmpty();
    }

    /**
     * Lower case, keeping letters (accents included), digits and apostrophes.
     */
    private static String normalize(String word) {
        return word.toLowerCase(Locale.ROOT).replace('\u2019', '\'')
                .replaceAll("[^\\p{L}\\p{N}']", "");
    }

    /**
     * The expected words in their original spelling, each marked whether it was spoken.
     */
    public ArrayList<InfoText> getSpeechArr() {
        return speechArr;
    }

    /**
     * True when every expected word was spoken.
     */
    public boolean checkWin() {
        return win;
    }
}

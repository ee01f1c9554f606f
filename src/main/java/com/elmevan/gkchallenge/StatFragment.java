/*
 * Splits each road map into per-question marks and writes one numbered row per question, this
 * player's mark first and the opponent's second. It also counts each side's "1" entries. The
 * two-map constructor orders the maps by isHost and stores them as arguments, so the no-argument
 * constructor used when the fragment is recreated still finds them.
 */
package com.elmevan.gkchallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The duel's result: per question this player's answer beside the opponent's, and each side's
 * count of right answers. A road map holds "1" (right) or "0" (wrong) per answered question,
 * space-separated; isHost is true on the host's device.
 */
public class StatFragment extends Fragment {

    public StatFragment() {
    }

    public StatFragment(boolean isHost, String hostRoadMap, String guestRoadMap) {
        Bundle args = new Bundle();
        // Example: with isHost false, guestRoadMap is stored under mine and hostRoadMap under
        // opponent.
        args.putString("mine", isHost ? hostRoadMap : guestRoadMap);
        args.putString("opponent", isHost ? guestRoadMap : hostRoadMap);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stat, container, false);
        String[] mine = split(getArguments().getString("mine"));
        String[] opponent = split(getArguments().getString("opponent"));

        StringBuilder rows = new StringBuilder();
        // Rows run to the longer map. Example: mine "1 0 1" and opponent "1" give three rows, and
        // the opponent's last two show "-".
        for (int i = 0; i < Math.max(mine.length, opponent.length); i++) {
            rows.append(ResultActivity.bengaliDigits(i + 1)).append(". ")
                    .append(mark(mine, i)).append("  |  ").append(mark(opponent, i)).append('\n');
        }
        ((TextView) view.findViewById(R.id.roadMap)).setText(rows);
        ((TextView) view.findViewById(R.id.myRight)).setText("আপনার সঠিক: " + ResultActivity.bengaliDigits(rightCount(mine)));
        ((TextView) view.findViewById(R.id.opRight)).setText("প্রতিপক্ষের সঠিক: " + ResultActivity.bengaliDigits(rightCount(opponent)));
        return view;
    }

    private static String[] split(String roadMap) {
        // A null or empty map gives no entries, so that side adds no rows and counts 0.
        return roadMap == null || roadMap.isEmpty() ? new String[0] : roadMap.split(" ");
    }

    private static String mark(String[] roadMap, int i) {
        // Past the end of a map gives "-", and any entry other than "1" is shown as wrong.
        return i >= roadMap.length ? "-" : roadMap[i].equals("1") ? "✔" : "✘";
    }

    private static int rightCount(String[] roadMap) {
        int count = 0;
        for (String result : roadMap) {
            if (result.equals("1")) count++;
        }
        return count;
    }
}

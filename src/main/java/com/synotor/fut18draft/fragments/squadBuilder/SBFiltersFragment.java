package com.synotor.fut18draft.fragments.squadBuilder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;

/**
 * The search form for the clicked empty slot of the squad builder or an SBC. The pickers write
 * their choice into sb_query and into the static fields and icons below, then come back here.
 */
public class SBFiltersFragment extends Fragment {

    View rootView;
    public static Query sb_query = new Query();
    TextView name_field;
    static TextView position_field;
    public static TextView nation_field;
    public static ImageView nation_icon;
    public static TextView league_field;
    public static ImageView league_icon;
    public static TextView club_field;
    public static ImageView club_icon;
    public static TextView type_field;
    public static ImageView type_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_filters, container, false);
            initialize();
        }
        MainActivity.current_fragment = "sb_filters";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText("SEARCH");
        name_field.setText(sb_query.name == null ? "ANY" : sb_query.name);
        setPositionIcon();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        MainActivity.title.setText("");
    }

    public void initialize() {
        name_field = setRow(R.id.name_row, "NAME", "sb_player_name").findViewById(R.id.value);
        position_field = setRow(R.id.position_row, "POSITION", "sb_positions").findViewById(R.id.value);
        View nation_row = setRow(R.id.nation_row, "NATION", "sb_nations");
        nation_field = nation_row.findViewById(R.id.value);
        nation_icon = nation_row.findViewById(R.id.icon);
        View league_row = setRow(R.id.league_row, "LEAGUE", "sb_leagues");
        league_field = league_row.findViewById(R.id.value);
        league_icon = league_row.findViewById(R.id.icon);
        View club_row = setRow(R.id.club_row, "CLUB", "sb_clubs");
        club_field = club_row.findViewById(R.id.value);
        club_icon = club_row.findViewById(R.id.icon);
        View type_row = setRow(R.id.type_row, "TYPE", "sb_types");
        type_field = type_row.findViewById(R.id.value);
        type_icon = type_row.findViewById(R.id.icon);
        reset();
        rootView.findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        rootView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.filter_players_helper.filterSBPlayers();
                MainActivity.mainActivity.replaceFragment("sb_found_players");
            }
        });
    }

    private View setRow(int id, String label, final String picker) {
        View row = rootView.findViewById(id);
        TextView label_text = row.findViewById(R.id.label);
        label_text.setText(label);
        label_text.setTypeface(MainActivity.typeface);
        ((TextView) row.findViewById(R.id.value)).setTypeface(MainActivity.typeface);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clubs grid lists the clubs of the chosen league.
                if (picker.equals("sb_clubs") && sb_query.leagueId == 0)
                    MainActivity.showToast("Please, choose a league first", Toast.LENGTH_SHORT);
                else
                    MainActivity.mainActivity.replaceFragment(picker);
            }
        });
        return row;
    }

    /**
     * Every filter back to "any"; the position is kept, as it belongs to the clicked slot.
     */
    private void reset() {
        String position = sb_query.position;
        sb_query = new Query();
        sb_query.position = position;
        name_field.setText("ANY");
        nation_field.setText("ANY");
        nation_icon.setImageDrawable(null);
        league_field.setText("ANY");
        league_icon.setImageDrawable(null);
        club_field.setText("ANY");
        club_icon.setImageDrawable(null);
        type_field.setText("ANY");
        type_icon.setImageDrawable(null);
    }

    /**
     * Slots LF and RF take wingers, as in the draft; every other slot id is a player position.
     */
    public static void setClickedCardPosition() {
        String position = MainActivity.clicked_card.position_id;
        sb_query.position = position.equals("LF") ? "LW" : position.equals("RF") ? "RW" : position;
    }

    /**
     * Also runs before the first visit has built the form, which then shows the position itself.
     */
    public static void setPositionIcon() {
        if (position_field != null) position_field.setText(sb_query.position == null ? "ANY" : sb_query.position);
    }

    /**
     * The filter set on a players screen; shared by sb_query, MyCardsFragment.my_cards_query and
     * DuplicatesFragment.duplicates_query. A null text or a 0 id means "any".
     */
    public static class Query {
        public String name;
        public String position;
        public int nationId;
        public int leagueId;
        public int clubId;
        public String type;
        public int rating;

        public boolean isReset() {
            return name == null && position == null && nationId == 0 && leagueId == 0 && clubId == 0 && type == null && rating == 0;
        }
    }

}

package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.synotor.fut18draft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A field slot: a card with the slot's position label under it. linked_cards are the slots it has
 * chemistry links with in the current formation (set by PositionsHelper).
 */
public class CardWithPosition extends LinearLayout {

    public CardSmall card;
    public PositionDisplay position_display;
    public List<CardWithPosition> linked_cards = new ArrayList<>();

    public CardWithPosition(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.card_with_position, this);
        card = findViewById(R.id.card);
        position_display = findViewById(R.id.position_display);
    }

    public void clear() {
        card.clear();
        position_display.clear();
    }
}

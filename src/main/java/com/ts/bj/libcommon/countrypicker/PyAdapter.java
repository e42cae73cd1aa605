/*
 * A list sorted by its entries' pinyin (for countries, their English names) with a letter row
 * before each letter's entries. Names that do not start with a letter go last, under the special
 * letter. getLetterPosition gives the row of a letter for the side bar; update replaces the
 * entries, as the search does.
 */
package com.ts.bj.libcommon.countrypicker;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every position below indexes rows, where LetterEntity headings sit among the entities, not the
 * list that was passed in. For example Brazil, Åland and angola with '#' as the special letter
 * become A, angola, B, Brazil, #, Åland: Å upper-cases to a char outside A to Z, so it goes under
 * '#'.
 */
public abstract class PyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_ENTITY = 1;

    public static class LetterEntity implements PyEntity {
        public final String letter;

        public LetterEntity(String letter) {
            this.letter = letter;
        }

        @Override
        public String getPinyin() {
            return letter.toLowerCase();
        }
    }

    /**
     * Both the heading for names without a plain letter and the key the comparator puts after
     * every other letter.
     */
    private final char specialLetter;
    private final ArrayList<PyEntity> rows = new ArrayList<>();

    public PyAdapter(List<? extends PyEntity> entityList, char specialLetter) {
        this.specialLetter = specialLetter;
        update(entityList);
    }

    public abstract VH onCreateLetterHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(VH holder, PyEntity entity, int position);

    public abstract void onBindLetterHolder(VH holder, LetterEntity letterEntity, int position);

    public void update(List<? extends PyEntity> entityList) {
        // The input is copied, so the caller's list keeps its order; entries are grouped by
        // heading letter, with the special letter last, and ordered within a letter by pinyin
        // ignoring case.
        ArrayList<PyEntity> sorted = new ArrayList<>(entityList);
        Collections.sort(sorted, (a, b) -> {
            String la = letterOf(a), lb = letterOf(b);
            if (!la.equals(lb)) {
                if (la.charAt(0) == specialLetter) return 1;
                if (lb.charAt(0) == specialLetter) return -1;
                return la.compareTo(lb);
            }
            return a.getPinyin().compareToIgnoreCase(b.getPinyin());
        });
        // Rows are rebuilt in one pass that adds a heading whenever the letter changes, which
        // works only because the sort keeps each letter's entries together; an empty input leaves
        // no rows.
        rows.clear();
        String current = null;
        for (PyEntity entity : sorted) {
            String letter = letterOf(entity);
            if (!letter.equals(current)) {
                rows.add(new LetterEntity(letter));
                current = letter;
            }
            rows.add(entity);
        }
        notifyDataSetChanged();
    }

    private String letterOf(PyEntity entity) {
        String pinyin = entity.getPinyin();
        // A null or empty pinyin, like any first char that upper-cases outside A to Z (a digit, an
        // accent, another script), falls under the special letter.
        char first = pinyin == null || pinyin.isEmpty() ? specialLetter : Character.toUpperCase(pinyin.charAt(0));
        return String.valueOf(first >= 'A' && first <= 'Z' ? first : specialLetter);
    }

    /** The row of the letter's heading, or -1 when no entry starts with it. */
    public int getLetterPosition(String letter) {
        // A linear scan that matches headings ignoring case, so 'b' finds the B heading.
        for (int i = 0; i < rows.size(); i++) {
            PyEntity row = rows.get(i);
            if (row instanceof LetterEntity && ((LetterEntity) row).letter.equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof LetterEntity ? TYPE_LETTER : TYPE_ENTITY;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_LETTER ? onCreateLetterHolder(parent, viewType) : onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        PyEntity row = rows.get(position);
        // Rows are told apart by class, the same test getItemViewType uses, so a holder from
        // onCreateLetterHolder is only ever bound with a LetterEntity.
        if (row instanceof LetterEntity) {
            onBindLetterHolder(holder, (LetterEntity) row, position);
        } else {
            onBindHolder(holder, row, position);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}

/*
 * Shows a searchable, letter-indexed list of countries and returns the one the user taps to the
 * calling activity. onCreate loads every country into allCountries, copies them into
 * selectedCountries and hands that list to CAdapter. Typing in the search box refills the same
 * list and pushes it to the adapter. The side bar scrolls the list to a touched letter's section
 * and shows that letter in an overlay. Tapping a row finishes with the chosen Country under the
 * "country" extra.
 */
package com.ts.bj.libcommon.countrypicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ts.bj.libcommon.R;
import com.ts.bj.libcommon.bean.PhoneCodeBean;
import com.ts.bj.libcommon.picture.GlideEngine;
import com.ts.bj.libcommon.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

public class PickActivity extends AppCompatActivity {
    /**
     * Countries currently shown; the adapter is built on this list, and each search clears and
     * refills it in place.
     */
    private ArrayList<Country> selectedCountries = new ArrayList<>();
    /**
     * Full country list that every search filters from.
     */
    private ArrayList<Country> allCountries = new ArrayList<>();
    private PhoneCodeBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick);

        final RecyclerView rvPick = findViewById(R.id.rv_pick);
        final SideBar side = findViewById(R.id.side);
        final EditText etSearch = findViewById(R.id.et_search);
        final TextView tvLetter = findViewById(R.id.tv_letter);

        final AppCompatTextView tvTitle = findViewById(R.id.tv_title);
        final AppCompatImageView ivBlack = findViewById(R.id.iv_black);

        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the picker without setting a result.
                supportFinishAfterTransition();
            }
        });

        bean = (PhoneCodeBean) getIntent().getSerializableExtra("data");

        tvTitle.setText(R.string.select_region);
        allCountries.clear();
        allCountries.addAll(Country.getAll());


        selectedCountries.clear();
        selectedCountries.addAll(allCountries);

        final CAdapter adapter = new CAdapter(selectedCountries);
        rvPick.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvPick.setLayoutManager(manager);
        rvPick.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Case-insensitive substring match on the country name. An empty box matches every
                // country, because every string contains the empty string, so clearing the search
                // restores the full list.
                String input = editable.toString();
                selectedCountries.clear();
                for (Country country : allCountries) {
                    if (country.name.toLowerCase().contains(input.toLowerCase())) {
                        selectedCountries.add(country);
                    }
                }
                adapter.update(selectedCountries);
            }
        });

        // Adds a "#" entry at position side.indexes.size(), after the side bar's existing entries;
        // CAdapter passes the same character to PyAdapter.
        side.addIndex("#", side.indexes.size());

        side.setOnLetterChangeListener(new SideBar.OnLetterChangeListener() {
            @Override
            public void onReset() {
                // Hides the letter overlay when the side bar reports a reset.
                tvLetter.setVisibility(View.GONE);
            }

            @Override
            public void onLetterChange(String letter) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(letter);
                // A result of -1 is skipped and the list stays where it is; otherwise the section
                // row is scrolled to the top with offset 0.
                int scrollTo = adapter.getLetterPosition(letter);
                if (scrollTo != -1) {
                    manager.scrollToPositionWithOffset(scrollTo, 0);
                }
            }
        });
    }

    /**
     * Supplies the holders and bindings PyAdapter asks for: LetterHolder rows for letter sections
     * and VH rows for countries.
     */
    class CAdapter extends PyAdapter<RecyclerView.ViewHolder> {

        public CAdapter(List<? extends PyEntity> entityList) {
            super(entityList, '#');
        }

        @Override
        public RecyclerView.ViewHolder onCreateLetterHolder(ViewGroup viewGroup, int i) {
            return new LetterHolder(getLayoutInflater().inflate(R.layout.item_letter, viewGroup, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
            return new VH(getLayoutInflater().inflate(R.layout.item_country_large_padding, viewGroup, false));
        }

        @Override
        public void onBindHolder(RecyclerView.ViewHolder viewHolder, PyEntity pyEntity, int i) {
            // These casts rely on onCreateHolder always returning a VH and on the list built in
            // onCreate holding only Country objects.
            VH holder = (VH) viewHolder;
            Country country = (Country) pyEntity;
            GlideEngine.createGlideEngine().loadImage(PickActivity.this, country.flag, holder.ivFlag);
            holder.tvName.setText(country.name);
            holder.tvCode.setText("+" + country.code);
            // Returns the tapped country with result code -1, which is RESULT_OK, then closes the
            // picker; putSerializable needs Country to be Serializable.
            holder.itemView.setOnClickListener((View view) -> {
                if (country != null) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    //在Bundle对象里面加入数据
                    b.putSerializable("country", country);
                    intent.putExtras(b);
                    setResult(-1, intent);
                    finish();
                }
            });
        }


        @Override
        public void onBindLetterHolder(RecyclerView.ViewHolder viewHolder, LetterEntity letterEntity, int i) {
            LetterHolder holder = (LetterHolder) viewHolder;
            // Letters are shown upper case, whatever case the entity stores.
            holder.textView.setText(letterEntity.letter.toUpperCase());
        }
    }
}

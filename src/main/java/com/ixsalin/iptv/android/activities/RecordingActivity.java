package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.nn.lpop.RecordingBinding;

/** The recording and reminder screen. */
public class RecordingActivity extends FragmentActivity {
    public RecordingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RecordingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}

/*
 * Shows one page of the guide: a single drawable passed to newInstance, plus an open button. The
 * image id travels in the fragment's arguments bundle, so it survives the system recreating the
 * fragment through the empty constructor. Tapping the button records that the guide was seen,
 * opens one of two login screens depending on the stored first_login flag, and finishes the host
 * activity.
 */
package com.brivanex.ecenter.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.AccountLoginActivity;
import com.brivanex.ecenter.activity.login.LoginActivity;

public class SplashFragment extends Fragment {
    private static final String IMAGE_ID = "image";
    private int imgid;

    public static SplashFragment newInstance(int imgid) {
        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_ID, imgid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this no-argument constructor, which is why the image
     * id is passed in arguments rather than as a constructor parameter.
     */
    public SplashFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, imgid stays 0.
        if (getArguments() != null) {
            imgid = getArguments().getInt(IMAGE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        view.findViewById(R.id.btn_open).setOnClickListener(v -> {
            // Storing is_guide as true makes WelComeActivity skip this guide on later launches.
            SPUtils.put(getContext(), "is_guide", true);
            // A first_login flag that is false or was never stored leads to AccountLoginActivity.
            // Only a stored true leads to LoginActivity.
            if (!getBooleanKey("first_login")){
                startActivity(new Intent(getContext(), AccountLoginActivity.class));
            }else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
            getActivity().finish();
        });

        ImageView imageView = view.findViewById(R.id.image);
        Glide.with(getContext()).load(imgid).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

        return view;
    }

    /**
     * A missing key reads as false. The cast expects any stored value under the key to be a
     * Boolean.
     */
    private boolean getBooleanKey(String key){
        return (boolean)SPUtils.get(getContext(),key,false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
// As the real one, it answers getMapAsync on the main thread once the fragment is resumed.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    public final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback callback;

    /**
     * Keeps one callback for the next onResume; the SDK answers every call once its map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback){
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return new View(getContext());
    }

    @Override
    public void onResume(){
        super.onResume();
        if(callback == null) return;
        OnMapReadyCallback ready = callback;
        callback = null;
        new Handler(Looper.getMainLooper()).post(() -> ready.onMapReady(map));
    }
}

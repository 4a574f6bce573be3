package fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvotro.libbaf.application.BBApplication;

import app.model.BaseMedia;
import app.node.LinkMap;
import app.parse.PlistApp;

/**
 * Stores a source id across recreation and looks the source up again.
 */
public abstract class SourceAwareFragment extends Fragment {
    private String sourceId;


    protected void setSourceFromEntity(BaseMedia source) {
        this.sourceId = source.getSourceId();
    }

    private void loadSource() {
        if (null == this.sourceId)
            return;

        PlistApp app = BBApplication.get(u()).getDataSource();
        if (null == app)
            return;

        LinkMap linkMap = app.getLink(this.sourceId);
        if (null == linkMap)
            return;

        BaseMedia source = (BaseMedia)linkMap.getItem();
    }


    @Override
    public void C0(Bundle savedInstanceState) {
        super.C0(savedInstanceState);

        if (null != savedInstanceState) {
            // Only restored state sets the id here; otherwise it is set by setSourceFromEntity.
            this.sourceId = savedInstanceState.getString("sourceIdKey");
            this.loadSource();
        }
    }

    @Override
    public void Y0(Bundle outState) {
        super.Y0(outState);

        outState.putString("sourceIdKey", this.sourceId);
    }
}

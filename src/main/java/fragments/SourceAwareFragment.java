/*
 * Fragment that remembers the node id of a BaseMedia source and carries it across recreation under
 * "sourceIdKey". setSourceFromEntity records the id. After recreation, onCreate restores it and
 * calls loadSource, which looks the id up through the application's data source.
 */
package fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvotro.libbaf.application.BBApplication;

import app.model.BaseMedia;
import app.node.LinkMap;
import app.parse.PlistApp;

public abstract class SourceAwareFragment extends Fragment {
    private String sourceId;


    protected void setSourceFromEntity(BaseMedia source) {
        this.sourceId = source.getNodeId();
    }

    /**
     * Returns quietly when there is no id, no data source or no link for the id.
     */
    private void loadSource() {
        if (null == this.sourceId)
            return;

        PlistApp app = BBApplication.get(getActivity()).getDataSource();
        if (null == app)
            return;

        LinkMap linkMap = app.getLink(this.sourceId);
        if (null == linkMap)
            return;

        BaseMedia source = (BaseMedia)linkMap.asNode();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first creation has no saved id, so the id is set only through setSourceFromEntity.
        if (null != savedInstanceState) {
            this.sourceId = savedInstanceState.getString("sourceIdKey");
            this.loadSource();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("sourceIdKey", this.sourceId);
    }
}

/*
 * Fragment holding a single source id and answering SourceSelector queries by comparing against
 * it.
 */
package fragments;

import androidx.fragment.app.Fragment;

public class SourceFragment extends Fragment implements SourceSelector {
    private String sourceId;


    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }


    @Override
    public boolean selectSource(String sourceId, boolean animated) {
        // A null on either side is no match; otherwise the result is true only for an equal id,
        // and animated is ignored.
        if (null == this.sourceId || null == sourceId)
            return false;

        return sourceId.equals(this.sourceId);
    }
}

/*
 * Holds a file list for a RecyclerView, narrows it by an extension set and a case-insensitive name
 * substring, and tracks which files are ticked. Subclasses bind rows from visibleFiles and report
 * taps through addSelected, removeSelected and notifySelected. Every setter that changes the list
 * or a filter reruns applyFilter, which reports the new count to the listener and redraws all
 * rows. setListener must come before setFiles, setExtensions or a changing setQuery, because
 * applyFilter calls the listener without a null check.
 */
package app.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import common.AppLogger;

import media.FileTypes;

import files.FeedbackImage;

public abstract class BaseFileAdapter extends RecyclerView.Adapter<BaseFileAdapter.ViewHolder> {

    public static interface Listener {
        public void onSelected(List<FeedbackImage> files);
        public void onCountChanged(int filteredCount);
    }

    protected List<FeedbackImage> allFiles = new ArrayList<FeedbackImage>();
    /**
     * Either the same list object as allFiles when no filter is active, or a fresh list built by
     * applyFilter.
     */
    protected List<FeedbackImage> visibleFiles = new ArrayList<FeedbackImage>();

    /**
     * Null until setFiles runs, so isSelected, addSelected and removeSelected need setFiles to
     * have been called first.
     */
    protected List<FeedbackImage> selected;

    /**
     * An empty string means no name filter; setQuery maps null to it.
     */
    protected String query = "";
    protected String[] extensions = null;

    /**
     * Subclasses hide the check area when this is 1 or less.
     */
    public int maxSelectable = 1;

    protected Listener listener;

    /**
     * Set by subclasses in onCreateViewHolder and used when formatting file sizes.
     */
    protected Context context;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFiles(List<FeedbackImage> files){
        // Keeps the caller's list object itself, and the selection below starts empty again for
        // the new files.
        allFiles = files;
        visibleFiles = allFiles;

        selected = new ArrayList<FeedbackImage>();

        applyFilter();
    }

    public void setExtensions(String[] extensions){
        // Only the null-to-null case is skipped; passing the same array again still refilters.
        if(this.extensions==null && extensions==null)return;
        this.extensions = extensions;
        applyFilter();
    }

    public void setQuery(String query){
        if(query==null)query="";
        if(query.equals(this.query))return;

        this.query = query;
        applyFilter();
    }

    @Override
    public int getItemCount() {
        return visibleFiles.size();
    }

    private void applyFilter(){
        if(extensions==null && query.equals("")){
            visibleFiles = allFiles;
        }
        else {
            visibleFiles = new ArrayList<FeedbackImage>();
            for (int i = 0; i < allFiles.size(); i++) {
                FeedbackImage file = allFiles.get(i);

                if(matchesFilter(file)==false)continue;

                // Case-insensitive substring test: query "IMG" keeps "holiday_img.png" but drops
                // "scan.pdf".
                if (query.length() > 0 && file.name.toLowerCase().indexOf(query.toLowerCase()) < 0) {
                    continue;
                }
                visibleFiles.add(file);
            }
            // Logs each kept file's name and extension, only on the filtered path.
            for (int i = 0; i < visibleFiles.size(); i++) {
                AppLogger.log("file=" + visibleFiles.get(i).name + "-" + visibleFiles.get(i).extension);
            }
        }
        listener.onCountChanged(visibleFiles.size());
        // Redraws every row because the visible list may have changed at any position.
        notifyDataSetChanged();
    }

    public List<FeedbackImage> getSelected(){
        return selected;
    }

    boolean matchesFilter(FeedbackImage file){
        if(extensions==null)return true;
        if(FileTypes.matchesAny(file.extension, extensions))return true;
        return false;
    }

    boolean isSelected(FeedbackImage file){
        // indexOf compares with equals, so an equal but distinct object also counts as selected.
        return selected.indexOf(file)>=0;
    }

    void addSelected(FeedbackImage file){
        selected.add(file);
    }
    void removeSelected(FeedbackImage file){
        selected.remove(file);
    }
    void notifySelected(FeedbackImage file){
        // Sends only the tapped file in a one-item list, not the whole selection.
        List<FeedbackImage> tapped = new ArrayList<FeedbackImage>();
        tapped.add(file);

        listener.onSelected(tapped);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public ViewHolder(View v) {
            super(v);

            // Rows are inflated with a null parent, which drops the layout root's own params, so
            // full width and content height are set here.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);

            itemView = v;
        }
    }
}

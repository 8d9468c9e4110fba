/*
 * Tracks an insertion-ordered set of selected MultiMedia items together with collectionType, a
 * code that records whether images, videos or both are selected. That code sets the selection
 * limit in getMaxSelectable and drives hasTypeConflict when the global mediaTypeExclusive flag is
 * on. add and remove keep the code in step with the set, while replaceAll takes it from the
 * caller. selectedItems stays null until restoreState or an outside assignment sets it, so
 * restoreState is meant to run before the other methods. State round-trips through a Bundle under
 * the keys "state_selection" and "state_collection_type".
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.blm.videorecorder.R;
import com.blm.videorecorder.common.entity.IncapableCause;
import com.blm.videorecorder.common.entity.MultiMedia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MediaSelectionCollection {

    public final Context context;
    /**
     * A LinkedHashSet, so duplicates (by MultiMedia equality) are rejected and the iteration order
     * is the selection order that getSelectionPosition reports.
     */
    public Set<MultiMedia> selectedItems;
    // 0: nothing selected, 1: images only, 2: videos only, 3: images and videos
    public int collectionType = 0;

    public MediaSelectionCollection(Context context) {
        this.context = context;
    }

    public int count() {
        return selectedItems.size();
    }

    /**
     * A null bundle starts an empty selection. A bundle without the selection key leaves
     * selectedItems as it was. Both doCheckType branches build a new set that holds the saved
     * items in saved order.
     */
    public void restoreState(Bundle state, boolean doCheckType) {
        if (state == null) {
            selectedItems = new LinkedHashSet<>();
        } else {
            List<MultiMedia> saved = state.getParcelableArrayList("state_selection");
            if (saved != null) {
                if (doCheckType) {
                    selectedItems = new LinkedHashSet<>();
                    selectedItems.addAll(saved);
                } else {
                    selectedItems = new LinkedHashSet<>(saved);
                }
            }
            // Read on its own, so a bundle that lacks the key yields 0 even when items were
            // restored.
            collectionType = state.getInt("state_collection_type", 0);
        }
    }

    public Bundle saveState() {
        Bundle collectionState = new Bundle();
        collectionState.putParcelableArrayList("state_selection", new ArrayList<>(selectedItems));
        collectionState.putInt("state_collection_type", collectionType);

        return collectionState;
    }
    /**
     * Same keys as saveState, but written into the caller's bundle rather than a new one.
     */
    public void saveStateInto(Bundle collectionState) {
        collectionState.putParcelableArrayList("state_selection", new ArrayList<>(selectedItems));
        collectionState.putInt("state_collection_type", collectionType);
    }

    public List<MultiMedia> asList() {
        // A copy, so changing the returned list does not change the selection.
        return new ArrayList<>(selectedItems);
    }

    public boolean isFull() {
        // Exact equality with the current limit, which changes as collectionType changes.
        return selectedItems.size() == getMaxSelectable();
    }

    /**
     * Example with limits of 9 images and 1 video: type 1 gives 9, type 2 gives 1, and types 0 and
     * 3 give 10.
     */
    public final int getMaxSelectable() {
        SelectionLimits limits = SelectionLimits.getInstance();
        int maxSelectable;
        if (collectionType == 1) {
            maxSelectable = limits.maxImageSelectable;
        } else if (collectionType == 2) {
            maxSelectable = limits.maxVideoSelectable;
        } else {
            maxSelectable = limits.maxImageSelectable + limits.maxVideoSelectable;
        }

        return maxSelectable;
    }

    /**
     * Throws before touching the set when the item conflicts. A duplicate returns false and leaves
     * the type unchanged. Example: starting at 0, an image moves the type to 1 and a later video
     * moves it to 3, which can only happen when mediaTypeExclusive is off. An item that is neither
     * image nor video leaves the type as it is.
     */
    public boolean add(MultiMedia item) {
        if (hasTypeConflict(item)) {
            throw new IllegalArgumentException("Can't select images and videos at the same time.");
        }
        boolean added = selectedItems.add(item);
        if (added) {
            if (collectionType == 0) {
                if (item.isImage()) {
                    collectionType = 1;
                } else if (item.isVideo()) {
                    collectionType = 2;
                }
            } else if (collectionType == 1) {
                if (item.isVideo()) {
                    collectionType = 3;
                }
            } else if (collectionType == 2) {
                if (item.isImage()) {
                    collectionType = 3;
                }
            }
        }
        return added;
    }

    /**
     * Checks run in a fixed order: a full selection wins over a type conflict, and only then is
     * CapabilityChecker consulted. The over-count message takes the current limit as its format
     * argument, and a failed resource lookup retries through context.getString.
     */
    public IncapableCause checkAcceptable(MultiMedia item) {
        if (isFull()) {
            int maxCount = getMaxSelectable();
            String cause;
            try {
                cause = context.getResources().getString(R.string.error_over_count, maxCount);
            } catch (Resources.NotFoundException | NoClassDefFoundError e) {
                cause = context.getString(R.string.error_over_count, maxCount);
            }
            return new IncapableCause(cause);
        } else if (hasTypeConflict(item)) {
            return new IncapableCause(context.getString(R.string.error_type_conflict));
        }
        return CapabilityChecker.isAcceptable(context, item);
    }

    public boolean contains(MultiMedia item) {
        return selectedItems.contains(item);
    }

    /**
     * One entry per item in selection order, taking the media URI when present and otherwise the
     * item's own URI.
     */
    public List<Uri> getUris() {
        List<Uri> uris = new ArrayList<>();
        for (MultiMedia item : selectedItems) {
            if (item.getMediaUri() != null) {
                uris.add(item.getMediaUri());
            }else {
                uris.add(item.getUri());
            }
        }
        return uris;
    }

    /**
     * Uses the same URI preference as getUris, with each URI resolved to a path through
     * PathResolver.
     */
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        for (MultiMedia item : selectedItems) {
            if (item.getMediaUri() != null) {
                paths.add(PathResolver.getPath(context, item.getMediaUri()));
            }else {
                paths.add(PathResolver.getPath(context, item.getUri()));
            }

        }
        return paths;
    }

    /**
     * Always false when exclusivity is off. Otherwise an image conflicts with type 2 or 3, and a
     * video conflicts with type 1 or 3. Example: type 1 and a video give true.
     */
    public final boolean hasTypeConflict(MultiMedia item) {
        final boolean mediaTypeExclusive = GlobalConfig.getInstance().mediaTypeExclusive;

        if (!mediaTypeExclusive) return false;

        if (item.isImage() && (collectionType == 2 || collectionType == 3)) {
            return true;
        } else if (item.isVideo() && (collectionType == 1 || collectionType == 3)) {
            return true;
        }

        return false;
    }

    public boolean remove(MultiMedia item) {
        boolean removed = selectedItems.remove(item);
        if (removed) {
            // An emptied set resets the type. A mixed (3) selection narrows to images only or
            // videos only once every item of the other kind is removed.
            if (selectedItems.size() == 0) {
                collectionType = 0;
            } else if (collectionType == 3) {
                boolean hasImage = false;
                boolean hasVideo = false;
                // Items that are neither image nor video set no flag. If no flag ends up set, or
                // both do, the type stays 3. Example: removing the video from [image, video]
                // leaves the type at 1.
                for (MultiMedia media : selectedItems) {
                    if (media.isImage()) {
                        hasImage = true;
                    } else if (media.isVideo()) {
                        hasVideo = true;
                    }
                }
                if (hasImage && !hasVideo) {
                    collectionType = 1;
                } else if (hasVideo && !hasImage) {
                    collectionType = 2;
                }
            }
        }
        return  removed;
    }

    /**
     * One-based position in selection order, or Integer.MIN_VALUE when the item is absent. Each
     * call copies the set to a list.
     */
    public int getSelectionPosition(MultiMedia item) {
        int index;
        List<MultiMedia> items = new ArrayList<>(selectedItems);

        index = items.indexOf(item);
        if (index == -1) {
            return Integer.MIN_VALUE;
        } else {
            return index + 1;
        }
    }

    /**
     * The caller's type is taken without checking it against the items, but an empty list forces
     * 0. The existing set is cleared and refilled in list order, so selectedItems must already be
     * non-null.
     */
    public void replaceAll(ArrayList<MultiMedia> items, int collectionType) {
        if (items.size() == 0) {
            this.collectionType = 0;
        } else {
            this.collectionType = collectionType;
        }
        this.selectedItems.clear();
        this.selectedItems.addAll(items);
    }
}

/*
 * Walks an Android view tree depth-first and collects the views a Predicate accepts, in
 * post-order, so children are added before their parent. A shared EventView finder is cached
 * behind a SoftReference and rebuilt when the reference is cleared; it holds no instance state, so
 * a fresh instance behaves the same. findTopLevelEventViews stops descending at each EventView, so
 * an EventView nested inside another is not collected.
 */
package com.elvaria.android.event.util;

import android.view.View;
import android.view.ViewGroup;

import com.elvaria.android.event.view.EventView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ViewFinder<T> {
    
    /**
     * May be cleared by the garbage collector under memory pressure; getInstance checks for that.
     */
    private static SoftReference<ViewFinder<EventView>> VIEW_FINDER;
    
    
    public static ViewFinder<EventView> getInstance() {
        ViewFinder<EventView> finder = (VIEW_FINDER == null) ? null : VIEW_FINDER.get();
        if(finder == null) {
            finder = new ViewFinder<EventView>();
            VIEW_FINDER = new SoftReference<ViewFinder<EventView>>(finder);
        }
        
        return finder;
    }
    
    
    /**
     * Includes rootView itself in the test, after all its descendants, and returns an empty list
     * when nothing matches.
     */
    public List<T> findAllViewsByPredicate(final View rootView, final Predicate<T> predicate) {
        final ArrayList<T> results = new ArrayList<T>(); 
        return findAllViewsByPredicate(rootView, predicate, results);
    }
    
    
    /**
     * The root is never tested, only its children and their subtrees. Example: root > FrameLayout
     * > EventView A > EventView B yields [A], and B is skipped because the walk does not enter A.
     */
    public List<EventView> findTopLevelEventViews(final ViewGroup rootView) {
        ArrayList<EventView> results = new ArrayList<EventView>();
        
        final EventViewPredicate predicate = new EventViewPredicate();
        
        final int cnt = rootView.getChildCount();
        View currentChild;
        
        for(int i = 0; i < cnt; i++) {
            currentChild = rootView.getChildAt(i);
            results = findTopLevelEventViewsByPredicate(currentChild, predicate, results);
        }
        
        return results;
    }
    
    
    protected ArrayList<EventView> findTopLevelEventViewsByPredicate(final View currentView, final EventViewPredicate predicate, ArrayList<EventView> results) {
        
        // Only non-EventView groups are descended into, which is what keeps the result to
        // top-level EventViews.
        if (currentView instanceof ViewGroup && !(currentView instanceof EventView)) {
            final ViewGroup viewGroup = (ViewGroup) currentView;
            final int cnt = viewGroup.getChildCount();
            View currentChild;
            
            for (int i = 0; i < cnt; i++) {
                currentChild = viewGroup.getChildAt(i);
                findTopLevelEventViewsByPredicate(currentChild, predicate, results);
            }
        }
        
        // Applied after the children, so a parent is listed after anything found below it.
        final EventView result = predicate.apply(currentView);
        
        if (result != null) {
            results.add(result);
        }
        
        results.trimToSize(); 
        
        return results;
    }
    
    
    /**
     * Same walk as above but without the EventView stop, so matches at any depth are collected;
     * results is filled in place and also returned.
     */
    protected List<T> findAllViewsByPredicate(final View currentView, final Predicate<T> predicate, ArrayList<T> results) {
        
        if(currentView instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup)currentView;
            final int cnt = viewGroup.getChildCount();
            View currentChild;
            
            for(int i = 0; i < cnt; i++) {
                currentChild = viewGroup.getChildAt(i);
                findAllViewsByPredicate(currentChild, predicate, results);
            }
        }
        
        final T result = predicate.apply(currentView);
        
        if(result != null) {
            results.add(result);
        }
        
        results.trimToSize();
        
        return results;
    }
    
    
    public static class EventViewPredicate implements Predicate<EventView> {
        
        @Override
        public EventView apply(final Object input) {
            EventView result = null;
            
            if(input != null && input instanceof EventView) {
                result = (EventView)input;
            }
            
            return result;
        }
    }
    
}

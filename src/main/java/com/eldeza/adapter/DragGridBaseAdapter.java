/*
 * Operations a drag-sortable grid calls on its adapter to reorder and hide items.
 */
package com.eldeza.adapter;

/**
 * 
 * 拖动变换接口
 * 
 */
public interface DragGridBaseAdapter {
	
    public void reorderItems(int oldPosition, int newPosition);
    
    public void setHideItem(int hidePosition);
    
    public void setEdItem(int hidePosition);

}

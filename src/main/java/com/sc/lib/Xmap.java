/*
 * Keeps key/value pairs in a Vector in the order they were added and looks them up either by key,
 * with a linear scan, or by position. put appends or inserts at an index, and movHead moves one
 * entry to the front. get and getIndex return the first entry whose key matches.
 */
package com.sc.lib;

import java.util.Vector;

public class Xmap{

	private class Xval{
		public Xval(Object key, Object val) {
			this.key = key;
			this.val = val;
		}
		Object key;
		Object val;
	}
	
	private Vector vec = new Vector();
	
	public int size(){
		return this.vec.size();
	}
    
    public void clear(){
        this.vec.clear();
    }
    
    public void del(int index){
        if( index >=0 && index < this.size() ){
            this.vec.remove(index);
        }
    }
    
	
	public void movHead(int index){
		if( index >=0 && index < this.size() ){
			Object o = this.vec.remove(index);
			this.vec.add(0, o);
		}
	}
	
	
	public void put(Object key, Object val){
		this.put( this.size(), key, val);
	}
	
	/**
	 * Null keys or values are ignored, and idx must lie in 0..size() or Vector.add throws.
	 * Duplicate keys are stored as separate entries, so lookups only ever see the earliest one.
	 */
	public void put(int idx, Object key, Object val){
		if( null == key || null == val ){
			return;
		}
		
		Xval xv = new Xval(key, val);
		this.vec.add(idx, xv);
	}
	
	public Object get(Object key){
		if( null != key ){
			for( int i=0; i<this.vec.size(); ++i){
				Xval xv = (Xval) this.vec.get(i);
				if( xv.key.equals(key) ){
					return xv.val;
				}
			}
		}
		return null;
	}
	
	public int getIndex(Object key){
		if( null != key ){
			for( int i=0; i<this.vec.size(); ++i){
				Xval xv = (Xval) this.vec.get(i);
				if( xv.key.equals(key) ){
					return i;
				}
			}
		}
		return -1;
	}
	
	private Xval get(int idx){
		if( idx >=0 && idx < this.size()  ){
			return (Xval) this.vec.get(idx);
		}
		return null;
	}
	
	public Object getKey(int idx){
		Xval xv = this.get(idx);
		return xv == null? null: xv.key;
	}
	
	public Object getVal(int idx){
		Xval xv = this.get(idx);
		return xv == null? null: xv.val;
	}
}

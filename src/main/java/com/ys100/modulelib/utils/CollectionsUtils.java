/*
 * Moves one element of a list to a new index by repeated adjacent swaps, shifting the elements in
 * between by one place.
 */
package com.ys100.modulelib.utils;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public class CollectionsUtils {

    /**
     * 数组交换
     * @param swapList 源数组
     * @param oldPos 老的坐标
     * @param newPos 新的坐标
     */
    public static <T>void moveItem(List<T> swapList,  int oldPos,   int newPos)
    {
        Log.i("CollectionsUtils", "moveItem: =====================>old:"+oldPos+":::"+newPos) ;
        if (swapList == null){
            throw new IllegalStateException("The list can not be empty...") ;
        }
        // Example: [A, B, C, D] with oldPos 0 and newPos 2 becomes [B, C, A, D]; equal positions
        // change nothing, and an index out of range makes Collections.swap throw.
        if (oldPos < newPos){
            for (int i = oldPos ; i < newPos ; i++){
                Collections.swap(swapList , i ,i + 1);
            }
        }
        if (oldPos > newPos){
            for (int i = oldPos ; i > newPos ; i--){
                Collections.swap(swapList , i , i - 1);
        }

        }
    }
}

/*
 * Renders a list of stored dots into page images off screen through the shared DrawUtils2
 * singleton. Each create clears DrawUtils2 and seeds the page map from the PNG names already in
 * the target folder. For each dot it makes sure the dot's page has a canvas, painting the saved
 * PNG underneath when the canvas is new or not yet drawn, and then draws the dot. Finally it saves
 * every page and clears both the singleton and the map, so the instance can be used again.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;

import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.bean.CanvasData2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;

import java.io.File;
import java.util.List;

public class DrawCanvasBackstageUtils {

    /**
     * Maps a page ID to the index used in image file names "index-pageID-bookID.png". Entries are
     * seeded from existing files, and new pages are added in the order they are first seen.
     */
    private SparseIntArray pageIdMap = new SparseIntArray();

    public void create(Context context, String noteId, int noteType, List<DotDb> list){
        DrawUtils2.getInstance().clear();
        String file = SmartPenModuleUtils.getInstance().getNoteSavePath(noteId);
        getFiles(file);
        for(DotDb db : list){
            int pageId = 0;
            // For note type 1, page IDs are compacted: with an empty map, page IDs 40, 12, 40 get
            // indexes 0, 1, 0. Other types use the page ID itself as the index.
            if(noteType == 1){
                if(pageIdMap.indexOfKey(db.getPageID()) < 0){
                    // A new page takes the current map size, so after two seeded files the next
                    // new page gets index 2.
                    pageIdMap.put(db.getPageID(),pageIdMap.size());
                }
                pageId = pageIdMap.get(db.getPageID());
            }else{
                pageId = db.getPageID();
            }
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if(DrawUtils2.getInstance().getSize() <= 0){
                DrawUtils2.getInstance().add(pageId,db.getBookID(),db.getPageID(),noteId,screenWidth,true);
                drawCanvas(file,pageId,db.getPageID(),db.getBookID());
            }else{
                // Canvases are looked up by page ID, while the index only feeds the file name.
                CanvasData2 canvasData2 = DrawUtils2.getInstance().get(db.getPageID());
                if(canvasData2 == null){
                    DrawUtils2.getInstance().add(pageId,db.getBookID(),db.getPageID(),noteId,screenWidth,true);
                    drawCanvas(file,pageId,db.getPageID(),db.getBookID());
                }else{
                    // An existing canvas that has not been painted still needs its saved
                    // background image.
                    if(!canvasData2.isDraw()){
                        drawCanvas(file,pageId,db.getPageID(),db.getBookID());
                    }
                }
            }

            DrawUtils2.getInstance().drawDb(db);
        }

        DrawUtils2.getInstance().saveImageAll();
        DrawUtils2.getInstance().clear();
        pageIdMap.clear();
    }

    /**
     * In the offline variant, page IDs are always compacted. noteType here only selects the
     * offline folder, and canvases are added with addOffline and saved with saveImageOfflineAll.
     */
    public void create(int noteId, int noteType, List<OfflineDotDb> list){
        DrawUtils2.getInstance().clear();
        String path = SmartPenModuleUtils.getInstance().getOfflinePath(noteType);
        getFiles(path);
        for(OfflineDotDb db: list){
            if(pageIdMap.indexOfKey(db.getPageID()) < 0){
                pageIdMap.put(db.getPageID(),pageIdMap.size());
            }
            int pageId = pageIdMap.get(db.getPageID());
            if(DrawUtils2.getInstance().getSize() <= 0){
                DrawUtils2.getInstance().addOffline(pageId,db.getBookID(),db.getPageID(),noteId);
                drawCanvas(path,pageId,db.getPageID(),db.getBookID());
            }else{
                CanvasData2 canvasData2 = DrawUtils2.getInstance().get(db.getPageID());
                if(canvasData2 == null){
                    DrawUtils2.getInstance().addOffline(pageId,db.getBookID(),db.getPageID(),noteId);
                    drawCanvas(path,pageId,db.getPageID(),db.getBookID());
                }else{
                    if(!canvasData2.isDraw()){
                        drawCanvas(path,pageId,db.getPageID(),db.getBookID());
                    }
                }
            }

            DrawUtils2.getInstance().drawDb(db);
        }
        DrawUtils2.getInstance().saveImageOfflineAll();
        DrawUtils2.getInstance().clear();
        pageIdMap.clear();
    }

    private void drawCanvas(String path, int pageId,int pageIndex,int bookId){
        Bitmap bitmap = getNoteBitmap(path,pageId,pageIndex,bookId);
        if(bitmap != null){
            DrawUtils2.getInstance().drawBitmap(pageIndex,bitmap);
        }
    }

    private void getFiles(String path){
        File file = new File(path);
        File[] array = file.listFiles();
        // listFiles returns null when the path is missing or is not a directory; in that case
        // nothing is seeded.
        if(array == null || array.length <= 0){
            return;
        }
        for(File f : array){
            // For example, "3-27-5.png" splits into {"3","27","5"} and maps page ID 27 to index 3.
            // Names with another number of parts are skipped, and a part that is not a number
            // throws NumberFormatException.
            if(f.exists() && f.getName().endsWith(".png") &&f.getName().contains("-")){
                //截取源笔记本
                int index = f.getName().lastIndexOf(".");
                String[] arr = f.getName().substring(0,index).split("-");
                if(arr.length == 3){
                    int index2 = Integer.parseInt(arr[1]);
                    pageIdMap.put(index2,Integer.parseInt(arr[0]));
                }
            }
        }
    }

    private Bitmap getNoteBitmap(String file, int pageId,int pageIndex,int bookId){
        // Uses the same naming that getFiles parses. decodeFile returns null when the file is
        // absent, and drawCanvas then draws nothing.
        String path = file + "/" + pageId + "-" + pageIndex + "-" + bookId + ".png";
        return BitmapFactory.decodeFile(path);
    }
}

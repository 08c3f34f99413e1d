/*
 * Entry point of the game: the constructor registers the singleton, puts the canvas in state 0,
 * restores saved progress and shows the canvas, while saveRecords writes progress back. Progress
 * is seven serialized values in one record store entry, plus a separate like count read at
 * startup. The lifecycle callbacks are empty.
 */
package com.garlevel.TowerDefender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;
import app.levelselect.LevelSelectView;
import serial.RecordSerializer;
import social.LikeCounter;
import app.ui.ItemStrip;

public class TowerDefenderMidlet extends MIDlet
{
    private GameCanvas gameCanvas;
    
    private static TowerDefenderMidlet instance;
    
    public TowerDefenderMidlet()
    {
        instance = this;
        // The canvas gets state 0 before saved progress is read and before it is shown.
        gameCanvas = GameCanvas.getInstance();
        gameCanvas.setState(0);
        try
        {
            // The record fields are read back in exactly the order saveRecords writes them;
            // adding, removing or reordering a field on either side breaks every existing save.
            // They are applied only once all are read, so a damaged record leaves the defaults.
            byte[] resume = RmsStore.load("towerrms");
            // With no saved record the game keeps its defaults, and the like count is not read.
            if (resume != null )
            {
               ByteArrayInputStream bin=new ByteArrayInputStream(resume);
               Boolean help=(Boolean) RecordSerializer.read(bin, null);
               Boolean over=(Boolean) RecordSerializer.read(bin, null);
               Integer unlocked=(Integer)RecordSerializer.read(bin, null);
               Integer levels=(Integer)RecordSerializer.read(bin, null);
               boolean[] flg=(boolean[])RecordSerializer.read(bin, null);
               int[] lvlStar=(int[]) RecordSerializer.read(bin, null);
               Boolean won=(Boolean)RecordSerializer.read(bin, null);
               GameEngine.helpShown=help.booleanValue();
               GameEngine.gameOver=over.booleanValue();
               ItemStrip.unlockedItems=unlocked.intValue();
               LevelSelectView.unlockedLevels=levels.intValue();
               GameEngine.victory=won.booleanValue();
               GameConstants.unitsSeen=flg; 
               LevelSelectView.levelStars=lvlStar;
               bin.close();
               byte[] liked = RmsStore.load("liked");
               if (liked != null){
                   // The like count is stored as decimal text. A parse failure is caught below
                   // after the other values have already been applied.
                   LikeCounter.count = Integer.parseInt(new String(liked));
               }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Runs even when loading fails, since the catch only prints.
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void startApp()
    {
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    /**
     * @return the instance
     */
    public static TowerDefenderMidlet getInstance()
    {
        return instance;
    }
    
    /**
     * Serializes the seven progress values in the order the constructor reads them and stores them
     * under the same key. Any exception is printed and swallowed. The like count is not written
     * here.
     */
    public static void saveRecords()
    {
        try{
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            RecordSerializer.write(new Boolean(GameEngine.helpShown), bos);
            RecordSerializer.write(new Boolean(GameEngine.gameOver), bos);
            RecordSerializer.write(new Integer(ItemStrip.unlockedItems), bos);
            RecordSerializer.write(new Integer(LevelSelectView.unlockedLevels), bos);
            RecordSerializer.write(GameConstants.unitsSeen, bos);
            RecordSerializer.write(LevelSelectView.levelStars, bos);
            RecordSerializer.write(new Boolean(GameEngine.victory), bos);
            bos.flush();
            RmsStore.save("towerrms", bos.toByteArray());
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}

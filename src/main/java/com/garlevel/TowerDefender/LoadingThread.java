package com.garlevel.TowerDefender;

import audio.AudioManager;
import com.garlevel.TowerDefender.Utility.GameConstants;
import levelselect.LevelLoadTask;
import app.levelselect.LevelSelectView;

/**
 * Performs the work for one loading step on a new thread, started by the constructor.
 */
public final class LoadingThread implements Runnable
{
    private int              stateId;
    private final GameCanvas owner;
    
    public LoadingThread(GameCanvas owner, int stateId) {
        this.owner = owner;
        this.stateId = stateId;
        new Thread(this).start();
    }
    
    public final void run()
    {
        switch (stateId)
        {
            case 0:
            {
                try
                {
                    // An interruption only shortens the pause.
                    Thread.sleep(200);
                }
                catch (Exception e)
                {
                    // no action required
                }
                Thread.yield();
            }
            break;
            case 1:
            {
                GameCanvas.loadAssets(owner);
                owner.setScreen(2);
            }
            break;
            case 2:
            {
                // The level task is created only once, so this step can be repeated safely.
                if (GameCanvas.getLevelTask(owner) == null)
                {
                    GameCanvas.setLevelTask(owner,new LevelLoadTask(GameConstants.startLevelId, 1));
                }
                long timeToDelay = 2000; // in ms
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < timeToDelay)
                {
                    Thread.yield();
                }
                AudioManager.getInstance().play(0);
                // Moves on only if no other screen change happened during the 2 s wait, which
                // keeps a later choice from being overwritten.
                if (GameCanvas.getScreen() == 2)
                {
                    owner.setScreen(3);
                }
            }
            break;
            case 3:
            {
                // The engine's images are released before the reference is cleared, so they are
                // dropped only when an engine exists.
                if (GameCanvas.getEngine(owner) != null)
                {
                    GameCanvas.getEngine(owner).dispose();
                    GameCanvas.releaseImages(owner);
                    GameCanvas.setEngine(owner,null);
                }
                GameCanvas.releaseResources();
                GameCanvas.setBackImage(owner, null);
                owner.setScreen(4);
                
            }
            break;
            
            case 7:
            {
                // Builds the engine only once; it then frees the level select view, which is no
                // longer needed during play.
                if (GameCanvas.getEngine(owner) == null)
                {
                    GameCanvas.setEngine(owner,new GameEngine());
                    GameCanvas.initEngine(owner);
                    GameCanvas.initLevels(owner);
                    
                    LevelSelectView.unload();
                    GameCanvas.setLevelSelect(owner,null);
                    GameCanvas.getEngine(owner).initialize();
                }
                GameEngine.showOverlay = false;
                // State 25 must be set before the screen changes so that play begins at level
                // start with the overlay hidden.
                GameEngine.setState(25);
                owner.setScreen(9);
            }
            break;
        }
    }
}

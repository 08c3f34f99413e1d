/*
 * Runs one loading or transition step for the game canvas on a new thread, picked by the step
 * number given to the constructor. Steps swap the canvas's shared resources (menu, engine,
 * animations, intro, logo), and most finish by calling setState with the next state. Unknown step
 * numbers do nothing.
 */
package com.garlevel.TowerDefender;

import sound.AudioManager;
import com.garlevel.TowerDefender.Utility.GameConstants;
import app.levelselect.DeviceConfig;
import app.levelselect.LevelSelectView;

public final class LoadingThread implements Runnable
{
    private int              stateId;
    private final GameCanvas owner;
    
    /**
     * Both fields are set before the thread starts, so run sees them. The constructor returns
     * without waiting for the step to finish.
     */
    public LoadingThread(GameCanvas owner, int stateId) {
        this.owner = owner;
        this.stateId = stateId;
        new Thread(this).start();
    }
    
    public final void run()
    {
        switch (stateId)
        {
            // Only pauses about 200 ms and sets no new state.
            case 0:
            {
                try
                {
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
                GameCanvas.resetResources(owner);
                owner.setState(2);
            }
            break;
            case 2:
            {
                if (GameCanvas.getMenu(owner) == null)
                {
                    GameCanvas.setMenu(owner,new DeviceConfig(GameConstants.menuWithSoundOff, 1));
                }
                // Busy-waits 2000 ms with yield instead of sleeping, then plays the sound.
                long timeToDelay = 2000; // in ms
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < timeToDelay)
                {
                    Thread.yield();
                }
                AudioManager.getInstance().play(0);
                // Moves on only if the screen is still 2 after the wait.
                if (GameCanvas.getScreen() == 2)
                {
                    owner.setState(3);
                }
            }
            break;
            case 3:
            {
                // Clearing the reference lets a later step 7 build a fresh engine.
                if (GameCanvas.getEngine(owner) != null)
                {
                    GameCanvas.getEngine(owner).dispose();
                    GameCanvas.releaseAnimations(owner);
                    GameCanvas.setEngine(owner,null);
                }
                GameCanvas.resetIntro();
                GameCanvas.clearLogo(owner, null);
                owner.setState(4);
                
            }
            break;
            
            case 7:
            {
                // The engine is built and initialized only when none exists. The state changes
                // below happen either way.
                if (GameCanvas.getEngine(owner) == null)
                {
                    GameCanvas.setEngine(owner,new GameEngine());
                    GameCanvas.resetAnimations(owner);
                    GameCanvas.releaseIntro(owner);
                    
                    LevelSelectView.unload();
                    GameCanvas.clearTextScreen(owner,null);
                    GameCanvas.getEngine(owner).initialize();
                }
                GameEngine.showOverlay = false;
                GameEngine.setState(25);
                owner.setState(9);
            }
            break;
        }
    }
}

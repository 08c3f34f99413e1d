/*
 * Starts the selected level on its own thread when built with task 25. It resets and loads the
 * engine's level and its waves, then after a 2.5 s pause puts the engine into play (state 13) or
 * help (state 19). Any other task number, or a selected level not below the level count, does
 * nothing.
 */
package com.garlevel.TowerDefender;

import com.garlevel.TowerDefender.Utility.GameConstants;

final class StartLevelTask implements Runnable
{
    private int   taskId;

    
    /**
     * The thread starts at once, and the task number is stored first so run sees it.
     */
    public StartLevelTask(int state)
    {
        this.taskId = state;
        new Thread(this).start();
    }
    
    public final void run()
    {
       
        switch (taskId)
        {
            case 25:
            {
               
                if(GameConstants.selectedLevel < GameEngine.getInstance().getWaves().getLevelCount())
                {
                    GameEngine.getInstance().resetLevel();
                    // Winning a level unlocks the next one (GameEngine.drawLabelPanel), not starting it.
                    GameEngine.getInstance().loadLevel(GameConstants.selectedLevel);
                    GameEngine.getInstance().getWaves().reset();
                    GameEngine.getWavesOf(GameEngine.getInstance()).start(GameEngine.getInstance());
                
                    GameEngine.showOverlay = true;
                    GameEngine.getInstance().setStateStartTime(System.currentTimeMillis());
                    // Shifts the banner one width left; for example, x 0 and width 100 give -100.
                    GameEngine.getInstance().bannerX -= GameEngine.getInstance().bannerWidth;
                    
                    long timeTodelay = 2500;
                    long startTime = System.currentTimeMillis();
                    // Busy-waits with yield for 2500 ms while the overlay shows.
                    while(System.currentTimeMillis() - startTime < timeTodelay){
                        Thread.yield();
                    }
                    // the very first level without help seen goes to state 19 instead
                    if (GameEngine.helpShown || GameConstants.selectedLevel != 0 || GameConstants.stage != 0){
                        // Play begins with the start time stamped and 0 passed to the money reset.
                        // The score limit and castle lives are taken from the waves for this level
                        // and level type.
                        GameEngine.setStartTimeOf(GameEngine.getInstance(), System.currentTimeMillis());
                        GameEngine.resetMoneyOf(GameEngine.getInstance(),0);
                        GameEngine.setScoreOf(GameEngine.getInstance(),GameEngine.getWavesOf(GameEngine.getInstance()).getScoreLimit(GameConstants.selectedLevel, GameConstants.levelType));
                        GameEngine.castleLives=GameEngine.getWavesOf(GameEngine.getInstance()).getLivesOf(GameConstants.selectedLevel, GameConstants.levelType);
                        GameEngine.setState(13);
                    }
                    else {
                        GameEngine.setState(19);
                    }
                    
                    break;
                }
                
            }
            break;
        }
    }
    
}

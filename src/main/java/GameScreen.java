/*
 * Runs a four-lane defence game screen as a state machine. update advances the logic once per call
 * and paint draws the current state; both switch on the shared state field, which only setState
 * assigns. State 0 loads images one step per update and calls initVariables, states 2 and 6 show
 * text that setState wraps, state 3 is play, and state 4 is a pause menu. In play, walkers spawn
 * into lanes and the player moves a ball between lanes and fires. Each lane's projectile travels
 * left to its walker and then right again, where it is caught for 50 points if the player is in
 * that lane, or costs a life if it passes the screen edge. Several lane fields are written by both
 * update and paint, so paint also moves game objects.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen{
	
	//states
	protected static final byte SELECTLEVEL_PAGE = 1;
	protected static final byte ONGAMEPAUSE_PAGE= 4;
	protected static final byte LEVELUP_PAGE = 5;
	protected static final byte SCOREBOARD_PAGE = 9;
	private static final byte DEMO_PAGE= 22;
	/**
	 * Current screen state. Besides the named constants it holds the plain numbers 0, 2, 3, 6, 7
	 * and 8; 10 is never stored, because setState turns it into 0 or 3.
	 */
	protected int state;
	/**
	 * Counts updates in state 0, where it selects the load step and sizes the progress bar; it is
	 * reset to 0 before each return to state 0.
	 */
	protected int loadStep;

	
	//score
	protected int score;
	/**
	 * Points shown during play and submitted at game over; each catch adds 50. score is a separate
	 * value, used for savedLevel and the trial count.
	 */
	protected int totalScore;
	
	public static final Font font;
	private static String[] menuLabels;
	
	//game
	int ticks;
	/**
	 * Number of updates between spawns, lowered as ticks grows so walkers arrive faster.
	 */
	int spawnDelay;
	/**
	 * Counts updates up to spawnDelay and is reset at each spawn.
	 */
	int spawnCounter;

	/**
	 * Lane holding the player's ball, 0 to 3 from the top; the ball's y is 25 + lane * 55, so lane
	 * 2 draws at 135.
	 */
	int lane;
	/**
	 * Moves with lane in steps of 55 from 25, so it stays equal to 25 + lane * 55.
	 */
	int laneOffset;
	/**
	 * Paint count of the firing animation; drawPopup reads it.
	 */
	int popupTimer;
	/**
	 * Index into frameImages for every projectile sprite, cycling 0 to 3 once per update.
	 */
	int animFrame;
	/**
	 * Update count of the lane-change animation; reaching 10 ends it.
	 */
	int slideTimer;
	/**
	 * Counts play paints; its remainder picks the paints on which each walker is lifted 1 px.
	 */
	int drawTick;
	/**
	 * Starts at 3; each lost projectile removes one, and 0 or less ends the game as a loss.
	 */
	int lives;

	/**
	 * Projectile positions per lane, with suffix 1 to 4 matching lane 0 to 3. The rest x is 187
	 * minus the width of frameImages[1], so the right edge sits at 187, just left of the ball at
	 * 188.
	 */
	int boomerang1X;
	int boomerang1Y;
	int boomerang2X;
	int boomerang2Y;
	int boomerang3X;
	int boomerang3Y;
	int boomerang4X;
	int boomerang4Y;

	/**
	 * Lane number 1 to 4 drawn at each spawn.
	 */
	int roll;
	/**
	 * 1 when a walker occupies the lane and 0 when it is free; firing, spawning and the overrun
	 * loss all test these.
	 */
	int lane1Taken;
	int lane2Taken;
	int lane3Taken;
	int lane4Taken;
	/**
	 * Walker x positions. They start off-screen to the left, and paint advances them 2 px at a
	 * time until the right edge reaches 165.
	 */
	int walker1Offset;
	int walker2Offset;
	int walker3Offset;
	int walker4Offset;
	/**
	 * Walker y positions, 55 px apart. While a projectile returns, each grows by 5 per update so
	 * the walker drops, and it is reset after 30 px.
	 */
	int bob1Y;
	int bob2Y;
	int bob3Y;
	int bob4Y;

	/**
	 * True from firing until drawPopup calls startThrow; while set, paint draws the firing
	 * animation in place of the idle ball.
	 */
	boolean popupActive;
	/**
	 * True while the lane's projectile moves left toward its walker.
	 */
	boolean hit1Active;
	boolean hit2Active;
	boolean hit3Active;
	boolean hit4Active;
	/**
	 * Set on firing and cleared on a catch or loss, so each walker can draw only one projectile.
	 */
	boolean thrown1;
	boolean thrown2;
	boolean thrown3;
	boolean thrown4;
	/**
	 * True while the lane's projectile returns right after striking its walker.
	 */
	boolean fly1Active;
	boolean fly2Active;
	boolean fly3Active;
	boolean fly4Active;
	/**
	 * slideUp or slideDown tells paint which lane the ball came from during the slide animation.
	 */
	boolean slideActive;
	boolean slideUp;
	boolean slideDown;
	/**
	 * Hides the idle arrow once firing starts; only a catch or initVariables turns it back on.
	 */
	boolean showArrow;

	/**
	 * Read by setState(6) to choose the win or loss text, so it is set before each setState(6).
	 */
	boolean playerWon;
	boolean busy;


	//image held
	Image backgroundImage;
	/**
	 * Four projectile animation frames. The width of frameImages[1] also fixes every projectile's
	 * rest x, so this array must be loaded before initVariables runs.
	 */
	Image[] frameImages;
	Image arrowImage;
	public Image ballImage;
	public Image ballLeftImage;
	public Image ballRightImage;
	public Image enemyImageA;
	public Image enemyImageB;
	public Image enemyImageC;
	public Image laneImageA;
	public Image laneImageB;
	public Image laneImageC;
	public Image sparkImage;
	public Image markerImage;
	public Image gameOverImage;


	
	/**
	 * Replaced by a new Random at each spawn.
	 */
	private Random rng;
	
	/**
	 * Static, so it outlives a single round; when true, the next pass through state 0 reruns
	 * initVariables.
	 */
	protected static boolean newGame; // for new game
	
	GameCanvas owner;

	static {
        
		// Small bold system font for the score, life and intro text.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		// Pause menu entries; their order matches cases 0, 1 and 2 of the pause handling in
		// update.
		menuLabels = new String[] { "Resume", "New Game","Main Menu"} ;
	}
	/**
	 * Starts in state 0, so the first updates load the images.
	 */
	public GameScreen(GameCanvas canvas)
	{
		owner = canvas;
		this.setState(0);
	}

	/**
	 * Resets every game field for a new round. It reads frameImages[1], so it may run only after
	 * load step 3 has filled frameImages.
	 */
	private void initVariables(){
		System.out.println(" initialize all variables");
		//init game parameters
		loadStep=0;
		totalScore=0;
		ticks = 0;
		spawnDelay = 50;
		spawnCounter = 0;

		lane1Taken = 0;
		lane2Taken = 0;
		lane3Taken = 0;
		lane4Taken = 0;

		roll = 0;
		walker1Offset = -20;
		walker2Offset = -20;
		walker3Offset = -20;
		walker4Offset = -20;

		bob1Y = 50;
		bob2Y = 105;
		bob3Y = 160;
		bob4Y = 215;

		boomerang4X=boomerang3X=boomerang2X=boomerang1X = (187 - frameImages[1].getWidth());
		boomerang1Y = 76;
		boomerang2Y = 131;
		boomerang3Y = 186;
		boomerang4Y = 241;

		thrown4=thrown3=thrown2=thrown1 = false;
		fly4Active=fly3Active=fly2Active=fly1Active= false;

		lane = 0;
		laneOffset = 25;
		hit4Active=hit3Active=hit2Active=hit1Active = false;
		popupTimer = 0;
		slideTimer = 0;
		drawTick = 0;
		animFrame = 0;

		busy = popupActive = false;
		slideUp=slideDown=slideActive=playerWon = false;
		lives = 3;
		showArrow = true;
	}
	public final void update()
	{
		switch(state)
		{
			// First load: each update runs at most one step, chosen by loadStep, and steps without
			// a case only advance the bar. At step 16 the game is initialised and the intro text
			// in state 2 begins.
			case 0: if(!GameCanvas.gameLoaded){
						try{
						switch(loadStep)
						{
							case 0: backgroundImage=Image.createImage("/gamebg.png");break;
							case 1:enemyImageA = GameCanvas.loadImage(9);
							   enemyImageB = GameCanvas.loadImage(10);
							   enemyImageC = GameCanvas.loadImage(11);
							   laneImageA = GameCanvas.loadImage(12);
							   laneImageB = GameCanvas.loadImage(13);
							   laneImageC = GameCanvas.loadImage(14);
							   sparkImage = GameCanvas.loadImage(15);
							   markerImage = GameCanvas.loadImage(16); 
							   ballImage = GameCanvas.loadImage(5);
							   ballLeftImage = GameCanvas.loadImage(6);
							   ballRightImage = GameCanvas.loadImage(7);break;
							case 2:arrowImage = GameCanvas.loadImage(0);break;
							case 3:if(frameImages == null) {
							  			frameImages = new Image[4];
							  	  }
								   frameImages[0] = GameCanvas.loadImage(21);
								   frameImages[1] = GameCanvas.loadImage(22);
								   frameImages[2] = GameCanvas.loadImage(23);
								   frameImages[3] = GameCanvas.loadImage(24);break;
							case 7:gameOverImage=Image.createImage("/gameover.png");break;
							case 16:initVariables();
									newGame=false;
									GameCanvas.gameLoaded = true;
									setState(2);System.out.println("  Loading all images ");break;
						}
						}catch(Exception e){
						System.out.println("exception in  g_iloadingCounter "+loadStep+" error is "+e);
						}
					}else if(loadStep>17){
						if(newGame){
							initVariables();
							setState(2);
							newGame=false;
						}else setState(2);
						System.out.println("  don't Load all images ");
					}
					loadStep++;
					break;
			case SELECTLEVEL_PAGE:if((GameCanvas.keysDown & 0x4020) != 0){ // confirm keys
						setState(2);
					}
					// With versionCode 1, the trial count is set from score on every update of
					// this page.
					switch(MainMidlet.versionCode){
						case 1:MainMidlet.trial.setCount((byte)score);break;
					}
					break;
						
			case 2:
				// Confirm leaves the intro text, stops the menu music and starts play.
				if((GameCanvas.keysDown & 0x4020) != 0) 
				{
				  	MenuScreen.sound.stop();
				  	setState(3);
				}
				break;
				
			case 3: 
				animFrame++;
				if(animFrame >= 4)animFrame = 0;
				// The slide animation lasts 10 updates, and paint chooses its sprite from
				// slideTimer.
				if(slideActive){slideTimer++;	}
				if(slideTimer >= 10){slideTimer=0;slideActive=false;}
                
				// Under versionCode 2 the trial is checked on every play update, and play switches
				// to the demo page once it is allowed.
				switch(MainMidlet.versionCode){
				  case 2:
					if(MainMidlet.trial.isAllowed()){
						setState(DEMO_PAGE);
						GameCanvas.screenId=3;
						System.out.println(" 22222 ");
					}
					break;
				}
				if((GameCanvas.keysDown & 0x10000) != 0) {setState(ONGAMEPAUSE_PAGE);}
				// busy blocks lane changes from the moment of firing until startThrow. lane stays
				// in 0..3, and laneOffset moves by the 55 px lane spacing.
				if((GameCanvas.keysDown & 0x404) != 0 && !busy && lane > 0){
					//up
					slideDown=false;
					slideUp=true;
					slideTimer=0;
					slideActive=true;
					lane--;
					laneOffset -= 55;				 
				}
				if((GameCanvas.keysDown & 0x900) != 0 && !busy && lane < 3){
					//down
					slideUp=false;
					slideDown=true;
					slideTimer=0;
					slideActive=true;
					lane++;
					laneOffset += 55;
				}
				// Firing needs an occupied lane whose thrown flag is clear. thrown stays set until
				// that lane's projectile is caught or lost, so each walker draws only one shot at
				// a time.
				if((GameCanvas.keysDown & 0x1010) != 0){
					if(lane == 0 && lane1Taken == 1 && !thrown1){
						busy = true;
						thrown1 = true;
						popupTimer = 0;
						popupActive = true;
					}			 
					if(lane == 1 && lane2Taken == 1 && !thrown2){
						busy = true;
						thrown2 = true;
						popupTimer = 0;
						popupActive = true;
					}			 
					if(lane == 2 && lane3Taken == 1 && !thrown3){
						busy = true;
						thrown3 = true;
						popupTimer = 0;
						popupActive = true;
					}			 
					if(lane == 3 && lane4Taken == 1 && !thrown4){
						busy = true;
						thrown4 = true;
						popupTimer = 0;
						popupActive = true;
					}
				}

				//updateSpawn
				ticks++;
				if(ticks == 1){
					spawnDelay = 50;	
					spawnCounter = 0;
				}else if(ticks == 900){
					spawnDelay = 35;	
					spawnCounter = 0;
				}else if(ticks == 1800){
					spawnDelay = 25;
					spawnCounter = 0;
				}else if(ticks == 2700){	
					spawnDelay = 10;
					spawnCounter = 0;
				}else if(ticks > 3500){
					playerWon=true;
					setState(6);
				}
				spawnCounter++;
				// nextInt() % 4 gives -3 to 3, and negating and adding 1 gives a lane 1 to 4. A
				// taken lane passes the roll to the next lane down, so roll 2 with lane 2 taken
				// tries lane 3. A taken lane 4 sets roll back to 1 without taking any lane, so
				// that spawn adds no walker.
				if(spawnCounter == spawnDelay){
					rng = new Random();
					roll = ((rng.nextInt()) % 4);
					if(roll < 0) roll = -roll;
					roll++;
					if(roll == 1 && lane1Taken == 0){
						lane1Taken = 1;
					}else if(roll == 1 && lane1Taken != 0){
						roll++;
					}
					if(roll == 2 && lane2Taken == 0){
						lane2Taken = 1;
					}else if(roll == 2 && lane2Taken != 0){
						roll++;
					}
					if(roll == 3 && lane3Taken == 0){
						lane3Taken = 1;
					}else if(roll == 3 && lane3Taken != 0){
						roll++;
					} 
					if(roll == 4 && lane4Taken == 0){
						lane4Taken = 1;
					}else if(roll == 4 && lane4Taken != 0){
						roll = 1;
					} 
					spawnCounter = 0;

					// When three lanes are occupied, the fourth is filled as well, so one spawn
					// can fill two lanes.
					if(lane1Taken == 1 && lane2Taken == 1 && lane3Taken == 1){
						lane4Taken = 1;	
					}else if(lane1Taken == 1 && lane2Taken == 1 && lane4Taken == 1){
						lane3Taken = 1;
					}else if(lane1Taken == 1 && lane3Taken == 1 && lane4Taken == 1){
						lane2Taken = 1;
					}else if(lane2Taken == 1 && lane3Taken == 1 && lane4Taken == 1){
						lane1Taken = 1;	
					}
				}

				//updateHit
				if(hit1Active){
					if(boomerang1X >= walker1Offset + enemyImageA.getWidth())boomerang1X -= 6;
					else if(boomerang1X < walker1Offset + enemyImageA.getWidth()){
						//hit sound...
						MenuScreen.loadSound("/hit.amr", "audio/amr");
						MenuScreen.playSound();
						
						hit1Active = false;
						fly1Active = true;
					}
				}
				 
				if(hit2Active){
					if(boomerang2X >= walker2Offset + enemyImageB.getWidth())boomerang2X -= 6;
					else if(boomerang2X < walker2Offset + enemyImageB.getWidth()){
						//hit sound...
						MenuScreen.loadSound("/hit.amr", "audio/amr");
						MenuScreen.playSound();
						
						hit2Active = false;
						fly2Active = true;
					}
				}
				 
				if(hit3Active){
					if(boomerang3X >= walker3Offset + enemyImageC.getWidth())boomerang3X -= 6;
					else if(boomerang3X < walker3Offset + enemyImageC.getWidth()){
						//hit sound...
						MenuScreen.loadSound("/hit.amr", "audio/amr");
						MenuScreen.playSound();
						
						hit3Active = false;
						fly3Active = true;
					}
				}
				 
				if(hit4Active){
					if(boomerang4X >= walker4Offset + enemyImageA.getWidth())boomerang4X -= 6;
					else if(boomerang4X < walker4Offset + enemyImageA.getWidth()){
						//hit sound...
						MenuScreen.loadSound("/hit.amr", "audio/amr");
						MenuScreen.playSound();
						
						hit4Active = false;
						fly4Active = true;
					}
				}
				 
				// The returning projectile moves 6 px right while the walker drops 5 px per step;
				// after 6 steps, y 50 to 80, the walker is moved back off-screen. If the player is
				// in lane 0 when the projectile's right edge reaches 188, the ball's x, it is
				// caught: the lane is freed, the projectile returns to rest and 50 points are
				// added. For example, with a 20 px frame the rest x is 167 and a catch needs x of
				// at least 168. Otherwise, passing x 240, the screen width, costs a life.
				if(fly1Active){
					boomerang1X += 6;
					bob1Y += 5;
					if(bob1Y >= 80){
						walker1Offset = -enemyImageA.getWidth() - 5;
						bob1Y = 50;
					}

					 
					if(lane == 0 && boomerang1X + frameImages[1].getWidth() >= 188){
						walker1Offset = -enemyImageA.getWidth() - 5;
						bob1Y = 50;
						lane1Taken = 0;
						fly1Active = false;
						thrown1 = false;
						boomerang1X = 187 - frameImages[1].getWidth();
						boomerang1Y = 76;
						showArrow = true;
						totalScore+=50;
					}else if(boomerang1X > 240){
						//dead sound...
						MenuScreen.loadSound("/lost.amr", "audio/amr");
						MenuScreen.playSound();
						
						walker1Offset = -enemyImageA.getWidth() - 5;
						bob1Y = 50;
						lane1Taken = 0;
						fly1Active = false;
						thrown1 = false;
						boomerang1X = 187 - frameImages[1].getWidth();
						boomerang1Y = 76;
						lives--;
					}
				}
				 
				// Same steps as lane 0, with the walker dropping from y 105 to 135 and the
				// projectile resting at y 131.
				if(fly2Active){
					boomerang2X += 6;
					bob2Y += 5;
					if(bob2Y >= 135){	
						walker2Offset = -enemyImageB.getWidth() - 5;
						bob2Y = 105;
					}

					if(lane == 1 && boomerang2X + frameImages[1].getWidth() >= 188){
						 walker2Offset = -enemyImageB.getWidth() - 5;
						 bob2Y = 105;
						 lane2Taken = 0;
						 fly2Active = false;
						 thrown2 = false;
						 boomerang2X = 187 - frameImages[1].getWidth();
						 boomerang2Y = 131;
						 showArrow = true;
						 totalScore+=50;
					}else if(boomerang2X > 240){
						//dead sound...
						MenuScreen.loadSound("/lost.amr", "audio/amr");
						MenuScreen.playSound();
						walker2Offset = -enemyImageB.getWidth() - 5;
						bob2Y = 105;
						lane2Taken = 0;
						fly2Active = false;
						thrown2 = false;
						boomerang2X = 187 - frameImages[1].getWidth();
						boomerang2Y = 131;
						lives--;
					}	 
				}

				// Same steps as lane 0, with the walker dropping from y 160 to 190 and the
				// projectile resting at y 186.
				if(fly3Active){
					boomerang3X += 6;
					bob3Y += 5;
					if(bob3Y >= 190){
						walker3Offset = -enemyImageC.getWidth() - 5;
						bob3Y = 160;
					}

					if(lane == 2 && boomerang3X + frameImages[1].getWidth() >= 188){
						 walker3Offset = -enemyImageC.getWidth() - 5;
						 bob3Y = 160;
						 lane3Taken = 0;
						 fly3Active = false;
						 thrown3 = false;
						 boomerang3X = 187 - frameImages[1].getWidth();
						 boomerang3Y = 186;
						 showArrow = true;
						 totalScore+=50;
					}else if(boomerang3X > 240){
						//dead sound...
						MenuScreen.loadSound("/lost.amr", "audio/amr");
						MenuScreen.playSound();
						walker3Offset = -enemyImageC.getWidth() - 5;
						bob3Y = 160;
						lane3Taken = 0;
						fly3Active = false;
						thrown3 = false;
						boomerang3X = 187 - frameImages[1].getWidth();
						boomerang3Y = 186;
						lives--;
					}
				}

				// Same steps as lane 0, with the walker dropping from y 215 to 245 and the
				// projectile resting at y 241.
				if(fly4Active){
					boomerang4X += 6;
					bob4Y += 5;
					if(bob4Y >= 245){
						walker4Offset = -enemyImageA.getWidth() - 5;
						bob4Y = 215;
					}

					if(lane == 3 && boomerang4X + frameImages[1].getWidth() >= 188){
						walker4Offset = -enemyImageA.getWidth() - 5;
						bob4Y = 215;
						lane4Taken = 0;
						fly4Active = false;
						thrown4 = false;
						boomerang4X = 187 - frameImages[1].getWidth();
						boomerang4Y = 241;
						showArrow = true;
						totalScore+=50;
					}else if(boomerang4X > 240){
						//dead sound...
						MenuScreen.loadSound("/lost.amr", "audio/amr");
						MenuScreen.playSound();
						walker4Offset = -enemyImageA.getWidth() - 5;
						bob4Y = 215;
						lane4Taken = 0;
						fly4Active = false;
						thrown4 = false;
						boomerang4X = 187 - frameImages[1].getWidth();
						boomerang4Y = 241;
						lives--;
					}
				}

				// Several projectiles can be lost in one update, so the test is <= 0 rather than
				// == 0.
				if(lives <= 0){
					playerWon = false;
					setState(6);
				}

				// Loss by overrun: all four lanes are occupied and every walker has stopped at x +
				// width >= 165, the limit at which paint stops moving them.
				if(lane1Taken == 1 && lane2Taken == 1 && lane3Taken == 1 
								   && lane4Taken == 1
								   && walker1Offset + enemyImageA.getWidth() >= 165
								   && walker2Offset + enemyImageB.getWidth() >= 165
								   && walker3Offset + enemyImageC.getWidth() >= 165
								   && walker4Offset + enemyImageA.getWidth() >= 165){
					playerWon = false;
					setState(6);
				}
				break;
				
			// Up and down move MenuScreen.menuIndex with wrap-around over the three labels;
			// listScroll is zeroed on every update.
			case ONGAMEPAUSE_PAGE://pause menu
					MenuScreen.listScroll=0;
					if ((GameCanvas.keysDown & 0x404) != 0) 
					{
							MenuScreen.menuIndex--;
							if(MenuScreen.menuIndex<0) MenuScreen.menuIndex=menuLabels.length-1;
					}else if((GameCanvas.keysDown & 0x900) != 0) 
					{
							MenuScreen.menuIndex ++;
							if(MenuScreen.menuIndex > menuLabels.length-1) MenuScreen.menuIndex= 0;
					}
					if((GameCanvas.keysDown & 0x4020) != 0) 
					{
							// 0 resumes play. 1 keeps the best score in savedLevel and restarts
							// through state 0, which reinitialises because newGame is set. 2 goes
							// through state 10, which sets screenId to 0 and, with newGame false,
							// leaves state at 3.
							switch(MenuScreen.menuIndex)
							{
								case 0: setState(3);
										break;
								case 1: MenuScreen.menuIndex = 0;
								 		loadStep=0;
								 		newGame=true;
										if(score >= MenuScreen.savedLevel) MenuScreen.savedLevel = score;
						 		  		setState(0);
										break;
							   	case 2:MenuScreen.menuIndex = 0;
										setState(10);
										break;	
								}
					}
					break;
			case LEVELUP_PAGE:
					if ((GameCanvas.keysDown & 0x4020) != 0) 
					{ 					     
						setState(2);
					}				                                           
				break;
				
			// Game over: confirm submits totalScore, records score in savedLevel, and sets newGame
			// with loadStep 0 so that the next pass through state 0 reinitialises.
			case 6:
			  		if ((GameCanvas.keysDown & 0x4020) != 0) 
			  		{
						GameCanvas.mainScreen.submitScore(totalScore);
						if(score >= MenuScreen.savedLevel) MenuScreen.savedLevel = score;
				 		newGame=true;
						loadStep=0;
 						setState(10);
					}
				break;
				
			case 7:
				if((GameCanvas.keysDown & 0x4020) != 0) 
					{
					  setState(SCOREBOARD_PAGE);
				}
				break;
				
			case 8:
				  	if((GameCanvas.keysDown & 0x4020) != 0) 
				  	{
					   	setState(SCOREBOARD_PAGE);
				  	}
				break;
	 				
			// Does the same submission as state 6 but leaves loadStep unchanged; setState(10)
			// resets it anyway.
			case SCOREBOARD_PAGE:
					if ((GameCanvas.keysDown & 0x4020) != 0) 
					{
						GameCanvas.mainScreen.submitScore(totalScore);
						if(score >= MenuScreen.savedLevel) MenuScreen.savedLevel = score;
				 		newGame=true;
						setState(10);
					}
				break;
							
		}//switch end here          
	}
	
	/**
	 * popupTimer counts paints. Paints 1-3 show ballLeftImage and paints 4-5 show ballRightImage
	 * plus the arrow. Paint 6 shows no ball. From paint 7 the plain ball is drawn and startThrow
	 * starts the projectile.
	 */
	private void drawPopup(Graphics g)
	{
		// Incremented before the tests, so the first paint after firing counts as 1.
		popupTimer++;
		 if(popupTimer <= 3){
			 g.drawImage(ballLeftImage, 188, 25 + (lane * 55), Graphics.TOP|Graphics.LEFT);
		 }
		 else if(popupTimer > 3 && popupTimer <= 5){
			 g.drawImage(ballRightImage, 188, 25 + (lane * 55), Graphics.TOP|Graphics.LEFT);
			 g.drawImage(arrowImage, 194 - arrowImage.getWidth(), 25 + (lane * 55) + 48, Graphics.TOP|Graphics.LEFT);
		 }
		 else if(popupTimer > 6){
			 g.drawImage(ballImage, 188, 25 + (lane * 55), Graphics.TOP|Graphics.LEFT);
			 startThrow();
		 }
	}

	/**
	 * Ends the firing animation, sets the current lane's projectile to its row y and starts it
	 * moving left through the hit flag. It then clears busy so lane changes work again.
	 */
	private void startThrow(){
		popupActive = false;
		switch(lane){
			case 0: if(lane1Taken == 1 && !thrown1)boomerang1X = 187 - frameImages[1].getWidth();
							boomerang1Y = 76; hit1Active = true; 
							break;
			case 1: if(lane2Taken == 1 && !thrown2)boomerang2X = 187 - frameImages[1].getWidth();
							boomerang2Y = 131; hit2Active = true; 
							break;
			case 2: if(lane3Taken == 1 && !thrown3)boomerang3X = 187 - frameImages[1].getWidth();
							boomerang3Y = 186; hit3Active = true; 
							break;
			case 3: if(lane4Taken == 1 && !thrown4)boomerang4X = 187 - frameImages[1].getWidth();
							boomerang4Y = 241; hit4Active = true; 
							break;
		}
		busy = false;
	}

	/**
	 * Draws the current state on a 240 by 320 screen. In play it also moves walkers and advances
	 * drawTick, so walker speed follows the paint rate, not the update rate.
	 */
	public final void paint(Graphics g)
	{
		
		// The clip is reset first because state 0 leaves the progress-bar clip set at the end of
		// its paint.
		g.setClip(0,0,240,320);
		g.setColor(0xffffffff);
		g.fillRect(0,0,240,320);
		
		switch(state)
		{
			case 0:
				 g.setColor(0, 0, 0);
				 g.fillRect(0,0,240,320);
				 g.drawImage(MenuScreen.topBorderImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				 g.drawImage(MenuScreen.bottomBorderImage, 0, 320 - MenuScreen.bottomBorderImage.getHeight(), Graphics.LEFT | Graphics.TOP);
				 g.setColor(255, 255, 255);
				 g.drawString("LOADING...", 120, 160, Graphics.HCENTER | Graphics.TOP);
				 g.setColor(255, 255, 255);
				 g.drawRect(30, 205, 180, 4);
				 g.setColor(255, 255, 255);
				 // progress bar
				 g.setClip(31, 206, 180, 3);
				 // The bar grows 11 px per load step and the clip caps it at 180 px; at step 16,
				 // when loading finishes, it is 176 px wide.
				 g.fillRect(31, 206, loadStep * 11, 3);
				 break;
			case SELECTLEVEL_PAGE:
				 g.setColor(0xFFB000B0);
				 g.drawString("SELECTLEVEL_PAGE", 120, 160, Graphics.HCENTER | Graphics.TOP);
				 break;
			
			case 2:
				 g.setColor(0, 0, 0);
				 g.fillRect ( 0,0,240,320 );
				 g.drawImage(MenuScreen.topBorderImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				 g.drawImage(MenuScreen.bottomBorderImage, 0, 320 - MenuScreen.bottomBorderImage.getHeight(), Graphics.LEFT | Graphics.TOP);
				 g.setColor(255, 255, 255);
				 g.setFont(font);
				 g.setColor(255, 255, 255);
				 MenuScreen.drawList(g, MenuScreen.textLines, 8, 15, 90, MenuScreen.listScroll);
				g.drawString("Press 5",120,305,Graphics.HCENTER | Graphics.TOP);
				break;
			case 3:
			 		drawTick++;
			 		g.drawImage(backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
	
			 		// Each walker moves 2 px per paint until its right edge reaches 165, and stops
			 		// while its projectile returns. On every 4th paint (every 3rd for lane 1,
			 		// every 5th for lane 2) a walking walker is drawn 1 px higher. Each lane strip
			 		// is drawn after its walker, so the strip covers the walker's lower part.
			 		if(lane1Taken == 1){
			 			if(walker1Offset + enemyImageA.getWidth() < 165 && !fly1Active)walker1Offset += 2;
			 			if(drawTick % 4 == 0 && !fly1Active && walker1Offset + enemyImageA.getWidth() < 165) g.drawImage(enemyImageA, walker1Offset, bob1Y - 1, Graphics.TOP|Graphics.LEFT);
			 			else g.drawImage(enemyImageA, walker1Offset, bob1Y, Graphics.TOP|Graphics.LEFT);
			 		}
			 		g.drawImage(laneImageA, 0, 70, Graphics.TOP|Graphics.LEFT);
			 		
			 		if(lane2Taken == 1){
			 			if(walker2Offset + enemyImageB.getWidth() < 165 && !fly2Active)walker2Offset += 2;
			 			if(drawTick % 3 == 0 && !fly2Active && walker2Offset + enemyImageB.getWidth() < 165) g.drawImage(enemyImageB, walker2Offset, bob2Y - 1, Graphics.TOP|Graphics.LEFT);
			 			else g.drawImage(enemyImageB, walker2Offset, bob2Y, Graphics.TOP|Graphics.LEFT);
			 		}
			 		g.drawImage(laneImageC, 0, 135, Graphics.TOP|Graphics.LEFT);
			 		
			 		if(lane3Taken == 1){
			 			if(walker3Offset + enemyImageC.getWidth() < 165 && !fly3Active)walker3Offset += 2;
			 			if(drawTick % 5 == 0 && !fly3Active && walker3Offset + enemyImageC.getWidth() < 165) g.drawImage(enemyImageC, walker3Offset, bob3Y - 1, Graphics.TOP|Graphics.LEFT);
			 			else g.drawImage(enemyImageC, walker3Offset, bob3Y, Graphics.TOP|Graphics.LEFT);
			 		}
			 		g.drawImage(laneImageA, 0, 175, Graphics.TOP|Graphics.LEFT);
			 		
			 		if(lane4Taken == 1){
			 			if(walker4Offset + enemyImageA.getWidth() < 165 && !fly4Active)walker4Offset += 2;
			 			if(drawTick % 4 == 0 && !fly4Active && walker4Offset + enemyImageA.getWidth() < 165) g.drawImage(enemyImageA, walker4Offset, bob4Y - 1, Graphics.TOP|Graphics.LEFT);
			 			else g.drawImage(enemyImageA, walker4Offset, bob4Y, Graphics.TOP|Graphics.LEFT);
			 		}
			 		g.drawImage(laneImageB, 0, 235, Graphics.TOP|Graphics.LEFT);
			 		
			 		// The ball is drawn in one of three ways: idle with the arrow, as the slide
			 		// animation chosen by slideTimer, or as the firing animation.
			 		if(!popupActive && !slideActive){
			 			g.drawImage(ballImage, 188, 25 + (lane * 55), Graphics.TOP|Graphics.LEFT);
			 			if(showArrow)g.drawImage(arrowImage, 205 - arrowImage.getWidth(), 25 + (lane * 55) + 62, Graphics.TOP|Graphics.LEFT);
			 		} 
					else if(slideActive && slideTimer < 2){
			 			 if(slideDown == true){
			 			     g.setClip(188, 25 + ((lane - 1) * 55) + 30, 45, 40);
			 			     g.drawImage(ballImage, 188, 25 + ((lane - 1) * 55) + 30, Graphics.TOP|Graphics.LEFT);
			 			}
			 			 else if(slideUp == true){
			 			     g.setClip(188, 25 + ((lane + 1) * 55) + 30, 45, 40);
			 			     g.drawImage(ballImage, 188, 25 + ((lane + 1) * 55) + 30, Graphics.TOP|Graphics.LEFT);
			 			}
			 			 g.setClip(0,0,240,320); //clearclip
			 		}else if(slideActive && slideTimer >= 2 && slideTimer < 5){
			 			if(slideDown == true)g.drawImage(sparkImage, 240 - sparkImage.getWidth(), 25 + ((lane - 1) * 55) + 60, Graphics.TOP|Graphics.LEFT);
			 			else if(slideUp == true){
			 			    if(lane == 0)g.drawImage(sparkImage, 240 - sparkImage.getWidth(), 25 + ((lane + 2) * 55) - 60, Graphics.TOP|Graphics.LEFT);
			 			    else g.drawImage(sparkImage, 240 - sparkImage.getWidth(), 25 + ((lane + 1) * 55) - 60, Graphics.TOP|Graphics.LEFT);
			 			}
			 		}else if(slideActive && slideTimer >= 5 && slideTimer < 8){
			 				if(slideDown == true)g.drawImage(sparkImage, 240 - sparkImage.getWidth(), 25 + ((lane - 1) * 55) + 80, Graphics.TOP|Graphics.LEFT);
			 				else if(slideUp == true){
			 			     	if(lane == 0)g.drawImage(sparkImage, 240 - sparkImage.getWidth(), 25 + ((lane + 2) * 55) - 80, Graphics.TOP|Graphics.LEFT);
			 			     	else g.drawImage(sparkImage, 240 - sparkImage.getWidth(), 25 + ((lane + 1) * 55) - 80, Graphics.TOP|Graphics.LEFT);
			 				}
			 		}else if(slideActive && slideTimer >= 8 && slideTimer < 10){
			 			     g.setClip(188, 25 + (lane * 55) + 30, 45, 40);
			 			     g.drawImage(ballImage, 188, 25 + (lane * 55) + 30, Graphics.TOP|Graphics.LEFT);
			 			 g.setClip(0,0,240,320); //clearclip
			 		}else if(popupActive){    
			 			  showArrow = false; 
			 			  drawPopup(g);
					}
			 
					// The marker sits at the right edge with its bottom level with the ball's
					// bottom; the bases 25, 80, 135 and 190 equal 25 + lane * 55.
					if(lane == 0)g.drawImage(markerImage, 240 - markerImage.getWidth(), 25 + (ballImage.getHeight()) - (markerImage.getHeight()), Graphics.TOP|Graphics.LEFT);
					else if(lane == 1)g.drawImage(markerImage, 240 - markerImage.getWidth(), 80 + (ballImage.getHeight()) - (markerImage.getHeight()), Graphics.TOP|Graphics.LEFT);
			 		else if(lane == 2)g.drawImage(markerImage, 240 - markerImage.getWidth(), 135 + (ballImage.getHeight()) - (markerImage.getHeight()), Graphics.TOP|Graphics.LEFT);
			 		else if(lane == 3)g.drawImage(markerImage, 240 - markerImage.getWidth(), 190 + (ballImage.getHeight()) - (markerImage.getHeight()), Graphics.TOP|Graphics.LEFT);
			 
					// Projectiles are drawn while moving left or returning, and all share the
					// frame chosen by animFrame.
					if(hit1Active || fly1Active)g.drawImage(frameImages[animFrame], boomerang1X, boomerang1Y, Graphics.TOP|Graphics.LEFT);
					if(hit2Active || fly2Active)g.drawImage(frameImages[animFrame], boomerang2X, boomerang2Y, Graphics.TOP|Graphics.LEFT);
					if(hit3Active || fly3Active)g.drawImage(frameImages[animFrame], boomerang3X, boomerang3Y, Graphics.TOP|Graphics.LEFT);
					if(hit4Active || fly4Active)g.drawImage(frameImages[animFrame], boomerang4X, boomerang4Y, Graphics.TOP|Graphics.LEFT);
							
					g.setColor(255, 255, 255);
					g.setFont(font); 
			 		g.drawString("Score: "+totalScore, 10, 0, Graphics.TOP|Graphics.LEFT);
					g.drawString("Life: "+lives, 170, 0, Graphics.TOP|Graphics.LEFT);
				break;
			
			case ONGAMEPAUSE_PAGE:
					g.setColor(0, 0, 0);
					g.fillRect ( 0,0,240,320 );
					
					// The pause menu replays the shared MenuScreen intro. The title drops by
					// introSpeed while that keeps it above y 160, and once it passes 75 the side
					// images close toward x 120 until they are within introSpeed + 5 of it.
					// introDone is set only when the right image arrives, and only then are the
					// menu and buttons drawn.
					int targetY = 75;
					int targetCenter = 120;
					// this animates it if it isn't already in its target position.
					if ( ( MenuScreen.introTopY + MenuScreen.introSpeed ) < 160 )
					{
						MenuScreen.introTopY += MenuScreen.introSpeed;
						
					}
					
					if( ( MenuScreen.introTopY + MenuScreen.introSpeed ) >= targetY )
					{
						if(( MenuScreen.introLeftX + MenuScreen.introSpeed + 5) < targetCenter )
						{
							MenuScreen.introLeftX += MenuScreen.introSpeed;
						}
						
						if( ( MenuScreen.introRightX - MenuScreen.introSpeed - 5) > targetCenter )
						{
							MenuScreen.introRightX -= MenuScreen.introSpeed;
						}
						else
						{
							MenuScreen.introDone = true;
						}
					}
					
					g.drawImage( MenuScreen.introTitleImage, targetCenter - MenuScreen.introTitleImage.getWidth() / 2,
														 MenuScreen.introTopY, Graphics.BOTTOM | Graphics.LEFT );
					g.drawImage( MenuScreen.introLeftImage, MenuScreen.introLeftX, 160 - MenuScreen.introLeftImage.getHeight() / 2+2, Graphics.TOP | Graphics.RIGHT );
					g.drawImage( MenuScreen.introRightImage, MenuScreen.introRightX,160 - MenuScreen.introRightImage.getHeight() / 2 +2, Graphics.TOP | Graphics.LEFT );
					
					g.drawImage(MenuScreen.topBorderImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					g.drawImage(MenuScreen.bottomBorderImage, 0, 320 - MenuScreen.bottomBorderImage.getHeight(), Graphics.LEFT | Graphics.TOP);
				
					if ( MenuScreen.introDone )
					{
						// draw the menu buttons
						MenuScreen.drawMenu( g, menuLabels );
						g.drawImage(MenuScreen.startButtonImage, 113,175, Graphics.LEFT | Graphics.TOP);
						g.drawImage(MenuScreen.instructionsButtonImage, 113,199,  Graphics.LEFT | Graphics.TOP); 
					} 
					break;
					
			case LEVELUP_PAGE:
					   g.setColor(0xFFB000B0);
					   g.drawString("LVELUP_PAGE", 120, 160, Graphics.HCENTER | Graphics.TOP);
					break;
					
			// Draws the win or loss text built by setState(6) over the game over picture, with the
			// final score.
			case 6:
					g.drawImage(gameOverImage, 0, 0, Graphics.TOP|Graphics.LEFT);
					MenuScreen.drawList(g, MenuScreen.textLines, 8, 15, 135, MenuScreen.listScroll);
					g.drawString("Score: "+totalScore, 120, 20, Graphics.HCENTER | Graphics.TOP);
					g.drawString("Press 5", 120, 305, Graphics.HCENTER | Graphics.TOP);
					break;
			case 7:
					g.drawImage(gameOverImage, 0, 0, Graphics.TOP|Graphics.LEFT);
					break;
			case 8:
						 g.setColor(0xFFB000B0);
						 g.drawString("UWIN_PAGE", 120, 160, Graphics.HCENTER | Graphics.TOP);
					break;
					
			case SCOREBOARD_PAGE:
					g.setColor(0xFFB000B0);
					g.drawString("SCOREBOARD_PAGE", 120, 160, Graphics.HCENTER | Graphics.TOP);
					break;
			
			case DEMO_PAGE:
				 	MenuScreen.drawSoftKeyRight(g, "OK");
				 
					MenuScreen.fonts[1].drawText(g, "DEMO OVER",
	   									120,
	  									80,
	   									Graphics.HCENTER | Graphics.VCENTER,
	   									true);
	   
					MenuScreen.fonts[1].drawText(g, "Purchase Full version.",
											120,
											160,
										 			  Graphics.HCENTER | Graphics.VCENTER,
										 			  true);
			 break; 		 
		}
	}

	/**
	 * Sets state and prepares the data the new state needs. States 2 and 6 rebuild
	 * MenuScreen.textLines, which their paint draws, and 10 recurses into 0 or 3.
	 */
	private void setState(int newState)
	{
		switch (newState)
		{
			case 0:
				state = 0;break;
			
			case SELECTLEVEL_PAGE:
				state = SELECTLEVEL_PAGE;
				break;
				
			case 2:
				// Under versionCode 1, an allowed trial goes to the demo page instead of the intro
				// text and sets score from the trial limit.
				switch(MainMidlet.versionCode){
				case 1:
				  	if(MainMidlet.trial.isAllowed())
				  	{
				    	setState(DEMO_PAGE);
				    	GameCanvas.screenId=3;
				    	score = MainMidlet.trial.getLimit();
				  	}else{  
				  		state = 2;
				  		// Old lines are cleared before the list is replaced, because the same
				  		// shared vector also serves the game over text.
				  		MenuScreen.textLines.removeAllElements();
				  		MenuScreen.textLines = MenuScreen.wrapText("Oongawa! Your tribe is once again under attack!  Rise"+
						         								   " and unleash the fury of your voodoo powers as you make "+
								  								   "the enemy pay a heavy price for daring to attack you!",200);
				  	}
				  	break;
				  	
				default: state=2;
						  MenuScreen.textLines.removeAllElements();
						  MenuScreen.textLines = MenuScreen.wrapText("Oongawa! Your tribe is once again under attack!  Rise"+
						         								   " and unleash the fury of your voodoo powers as you make "+
								  								   "the enemy pay a heavy price for daring to attack you!",200);
				  	break;
				}   
				break;
			
			case 3:
				state = 3;
				break;
			
			case ONGAMEPAUSE_PAGE:
				state = ONGAMEPAUSE_PAGE;
				break;
				
			case LEVELUP_PAGE:
				state = LEVELUP_PAGE;
				break;
				
			case 6:
				 state = 6;
				 MenuScreen.textLines.removeAllElements();
    			  if(playerWon)MenuScreen.textLines = MenuScreen.wrapText("Chinga Linga! You have defeated the enemy and saved your tribe from destruction.",200);
							  else MenuScreen.textLines = MenuScreen.wrapText("Shikaka! You fought bravely! But the enemy finally managed to overcome you.",200);
				break;
				
			case 7:
					 state = 7;
					 break;
			case 8:
					 state = 8;
					 break;
			case SCOREBOARD_PAGE:
					 state = SCOREBOARD_PAGE;
					 break;
			case 10:
					// back to the intro music; reload if a new game was requested
					MenuScreen.loadSound("/intro.amr", "audio/amr");
					MenuScreen.playSound();
					// loadStep is reset so that a later pass through state 0 starts its count from
					// zero.
					GameCanvas.screenId = 0;
					loadStep = 0;
					if(newGame) setState(0);
					else setState(3);
					break;
					
			case DEMO_PAGE:
					state = DEMO_PAGE;
					break;
		}
	}
}

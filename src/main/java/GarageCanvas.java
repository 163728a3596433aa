/*
 * Shows a garage screen where the player steps through six cars on a spinning turntable, sees two
 * text lines and three rows of dot indicators for each car, and buys or picks one. Construction
 * loads several M3G scenes and textures, moves each car mesh into one shared group inside the
 * garage world, and slices font, arrow and dot images from sprite sheets. paint renders the 3D
 * world into a square viewport, then draws 2D overlays chosen by the level index. keyPressed moves
 * level left and right, toggling which car mesh renders, and runs the buy prompt, storing coins
 * and owned flags in SaveStore and passing the chosen model to Bimmer.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

/**
 * Canvas holding all garage state; the level field is the shared index that every per-car table,
 * mesh and save slot is read through.
 */
public final class GarageCanvas extends Canvas {
   /**
    * Replaced by the scene loaded from rot.m3g in loadAssets; the garage mesh, camera, car group
    * and light all end up in that loaded World.
    */
   World world = new World();
   /**
    * Coin total rebuilt from two save bytes as hundreds plus remainder; e.g. saved bytes 2 and 45
    * give 245.
    */
   int coins;
   /**
    * Selected row of the buy prompt: on select, 0 buys the car and any other value (1) just closes
    * the prompt.
    */
   int option;
   private Graphics3D renderer;
   private Light light;
   int viewWidth;
   int viewHeight;
   float aspect;
   private Background background = new Background();
   private Camera camera = new Camera();
   Camera activeCamera = new Camera();
   /**
    * Index 0..5 of the car on show; it picks entries in carMeshes, costs, levelKeys, both text
    * tables and the indicator rows, and save slot level + 2.
    */
   int level = 0;
   float panX;
   float panY;
   /**
    * Degrees added to the turntable rotation on each paint, so 72 repaints make one full turn.
    */
   float spinAngle = 5.0F;
   float[] translation = new float[3];
   /**
    * Cleared when select is pressed on a car that is neither owned nor affordable, which makes
    * paint draw noticeIndices; any left or right move sets it back.
    */
   boolean showMessage = true;
   /**
    * Lets paint clear the whole screen to black only on its first call; later frames draw over the
    * previous one.
    */
   boolean needsClear = true;
   World worldM3;
   World worldM6;
   World worldM5;
   World worldM346;
   World worldM539;
   World carWorld;
   World worldGtr;
   Mesh activeMesh;
   Mesh meshM3;
   Mesh meshM5;
   Mesh meshM6;
   Mesh meshM539;
   Mesh meshM346;
   Mesh meshGtr;
   Mesh garageMesh;
   Mesh carMesh;
   /**
    * Car meshes in level order; meshM346 comes first and is the only one left rendering after
    * loading, matching level 0.
    */
   Mesh[] carMeshes = new Mesh[6];
   Appearance appearance;
   Texture2D texture;
   // Glyph codes per line: 0 is a space, 1..99 a letter, 100 and above a digit/symbol.
   int[][] slotsTop = new int[][]{
      {2, 9, 13, 13, 5, 18, 0, 103, 103, 100, 0, 5, 104, 106},
      {2, 9, 13, 13, 5, 18, 0, 13, 103, 0, 5, 104, 106},
      {2, 9, 13, 13, 5, 18, 0, 13, 105, 0, 5, 103, 109},
      {2, 9, 13, 13, 5, 18, 0, 13, 105, 0, 5, 106, 100},
      {2, 9, 13, 13, 5, 18, 0, 13, 106, 0, 5, 106, 103},
      {2, 9, 13, 13, 5, 18, 0, 13, 103, 0, 7, 20, 18}
   };
   /**
    * Second text line per level, same glyph coding as slotsTop; it is centred like the first and
    * drawn at y=65, below the first line at y=50.
    */
   int[][] slotsBottom = new int[][]{
      {3, 15, 19, 20, 113, 103, 100, 100, 100, 100, 121},
      {3, 15, 19, 20, 113, 104, 105, 100, 100, 100, 121},
      {3, 15, 19, 20, 113, 106, 100, 100, 100, 100, 121},
      {3, 15, 19, 20, 113, 108, 100, 100, 100, 100, 121},
      {3, 15, 19, 20, 113, 101, 102, 100, 100, 100, 100, 121},
      {3, 15, 19, 20, 113, 102, 100, 100, 100, 100, 100, 121}
   };
   /**
    * Price per level; the buy prompt opens only when coins is at least costs[level] and the car's
    * save flag is 0.
    */
   int[] costs = new int[]{30, 45, 60, 80, 120, 200};
   /**
    * First of three rows of eight dots, one pattern per level; a 1 draws dotOn, any other value
    * dotOff.
    */
   int[][] indicatorsA = new int[][]{
      {1, 1, 1, 0, 0, 0, 0, 0},
      {1, 1, 1, 1, 0, 0, 0, 0},
      {1, 1, 1, 1, 1, 0, 0, 0},
      {1, 1, 1, 1, 1, 1, 0, 0},
      {1, 1, 1, 1, 1, 1, 0, 0},
      {1, 1, 1, 1, 1, 1, 1, 1}
   };
   /**
    * Second indicator row, read the same way as indicatorsA and drawn starting at x=62.
    */
   int[][] indicatorsB = new int[][]{
      {1, 1, 1, 1, 0, 0, 0, 0},
      {1, 1, 1, 1, 1, 0, 0, 0},
      {1, 1, 1, 1, 1, 0, 0, 0},
      {1, 1, 1, 1, 1, 0, 0, 0},
      {1, 1, 1, 1, 1, 1, 0, 0},
      {1, 1, 1, 1, 1, 1, 1, 1}
   };
   /**
    * Third indicator row, read the same way and drawn starting at x=119.
    */
   int[][] indicatorsC = new int[][]{
      {1, 1, 1, 1, 0, 0, 0, 0},
      {1, 1, 1, 1, 1, 0, 0, 0},
      {1, 1, 1, 1, 0, 0, 0, 0},
      {1, 1, 1, 1, 1, 0, 0, 0},
      {1, 1, 1, 1, 1, 1, 0, 0},
      {1, 1, 1, 1, 1, 1, 1, 1}
   };
   /**
    * Model name given to Bimmer.carModel when an owned car is chosen; index 5 names M3 because
    * meshGtr is loaded from M3.m3g.
    */
   String[] levelKeys = new String[]{"M346", "M3", "M539", "M5", "M6", "M3"};
   /**
    * Boundaries of 26 letter glyphs on fontSheet: code c spans letterOffsets[c-1] to
    * letterOffsets[c], e.g. code 2 covers x 11..21, 10 px wide. The last value, 272, is where the
    * digit glyphs begin.
    */
   int[] letterOffsets = new int[]{0, 11, 21, 31, 41, 50, 59, 70, 81, 86, 96, 108, 117, 129, 140, 151, 160, 171, 182, 191, 202, 213, 224, 239, 250, 263, 272};
   /**
    * Boundaries of 22 further glyphs after the letters; code 100+k for k of 1 or more uses the
    * span digitOffsets[k-1]..digitOffsets[k], e.g. 103 covers 289..299, 10 px wide.
    */
   int[] digitOffsets = new int[]{272, 280, 289, 299, 309, 318, 327, 336, 345, 354, 363, 368, 373, 378, 383, 392, 401, 410, 415, 427, 437, 446, 458};
   Image menuUp;
   Image menuDown;
   Image arrowsImage;
   Image arrowLeft;
   Image arrowRight;
   Image charImage;
   Image dotOff;
   Image dotOn;
   Image dotSheet;
   /**
    * Indexed by glyph code minus 100; slot 0 holds a copy of the slot-10 glyph so that code 100
    * can be drawn.
    */
   Image[] digitImages;
   /**
    * Sized 27 but only slots 0..25 are filled; code c draws letterImages[c-1].
    */
   Image[] letterImages = new Image[27];
   Image2D image2D;
   Image pngImage;
   Image fontSheet;
   /**
    * Turntable group holding the car meshes; rotating it turns every car together.
    */
   Group garageGroup = new Group();
   int lineWidth;
   int drawX;
   /**
    * True while the buy confirmation is shown; up and down then toggle option, and select either
    * buys or dismisses.
    */
   boolean buyPrompt;
   /**
    * Receives the active camera's projection parameters in setupCamera.
    */
   float[] projectionInfo = new float[4];
   /**
    * Shared text renderer taken from Bimmer, used for the header, coin digits, prompt and notice
    * lines.
    */
   BaseCanvas texts;
   InputStream stream;
   byte[] buffer;

   public GarageCanvas() {
      // Full screen so the fixed pixel layout in paint is measured from the top-left corner of the
      // display.
      this.setFullScreenMode(true);

      try {
         // Loading errors are printed and construction goes on, so the canvas is still created
         // when an asset fails.
         this.loadAssets();
      } catch (Exception e) {
         e.printStackTrace();
      }

      System.currentTimeMillis();
      // Added after loadAssets because that call replaces world; a light added earlier would sit
      // in the discarded World. 16777215 is white, and mode 128 is Light.AMBIENT.
      this.light = new Light();
      this.light.setColor(16777215);
      this.light.setIntensity(1.9F);
      this.light.setMode(128);
      this.world.addChild(this.light);
   }

   private void loadAssets() throws Exception {
      this.texts = Bimmer.texts;

      try {
         // Advances Bimmer's loading counter; this method raises it four times as loading stages
         // finish.
         Bimmer.getInstance().loadingProgress++;
         this.renderer = Graphics3D.getInstance();
         this.world = (World)Loader.load("/res/rot.m3g")[0];
         // 55° vertical field of view, aspect 1.0 to match the square viewport paint uses, near
         // plane 1 and far plane 200.
         this.camera.setPerspective(55.0F, 1.0F, 1.0F, 200.0F);
         this.world.setActiveCamera(this.camera);
         this.carWorld = (World)Loader.load("/res/cp.m3g")[0];
         // find(12) looks up the node with user ID 12 in each loaded scene, and the code casts it
         // to the model mesh.
         this.carMesh = (Mesh)this.carWorld.find(12);
         // Image resources carry a 100-byte header in front of the PNG data.
         this.stream = this.getClass().getResourceAsStream("/res/cpoller1m.png");
         this.buffer = Bimmer.readResource(this.stream);
         // Offset 100 and length minus 100 skip the header, so only the PNG bytes are decoded.
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         // 99 is Image2D.RGB, so the texture keeps no alpha channel.
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.carMesh.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.carMesh.setAppearance(0, this.appearance);
         // M3.m3g is loaded a second time so this mesh is a separate node from meshM3 and can
         // carry its own m3_gtr texture.
         this.worldGtr = (World)Loader.load("/res/M3.m3g")[0];
         this.meshGtr = (Mesh)this.worldGtr.find(12);
         this.stream = this.getClass().getResourceAsStream("/res/m3_gtr.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.meshGtr.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.meshGtr.setAppearance(0, this.appearance);
         // In M3G a node may have only one parent, so each mesh is detached from its loaded World
         // before addChild.
         this.worldGtr.removeChild(this.meshGtr);
         this.garageGroup.addChild(this.meshGtr);
         // Clears the scratch references after the first two textures; the same fields are reused
         // for each texture that follows.
         this.image2D = null;
         this.texture = null;
         this.appearance = null;
         this.pngImage = null;
         this.worldM3 = (World)Loader.load("/res/M3.m3g")[0];
         this.worldM6 = (World)Loader.load("/res/M6.m3g")[0];
         this.worldM5 = (World)Loader.load("/res/M5.m3g")[0];
         this.worldM539 = (World)Loader.load("/res/M539.m3g")[0];
         this.worldM346 = (World)Loader.load("/res/M346.m3g")[0];
         this.meshM3 = (Mesh)this.worldM3.find(12);
         this.stream = this.getClass().getResourceAsStream("/res/m3_5-psd!m.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.meshM3.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.meshM3.setAppearance(0, this.appearance);
         this.meshM6 = (Mesh)this.worldM6.find(12);
         this.stream = this.getClass().getResourceAsStream("/res/m6_3m.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.meshM6.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.meshM6.setAppearance(0, this.appearance);
         this.meshM5 = (Mesh)this.worldM5.find(12);
         this.stream = this.getClass().getResourceAsStream("/res/M5_finalm.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.meshM5.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.meshM5.setAppearance(0, this.appearance);
         this.meshM539 = (Mesh)this.worldM539.find(12);
         this.stream = this.getClass().getResourceAsStream("/res/m5-39psdm.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.meshM539.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.meshM539.setAppearance(0, this.appearance);
         this.meshM346 = (Mesh)this.worldM346.find(12);
         this.stream = this.getClass().getResourceAsStream("/res/3-46m.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.meshM346.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.meshM346.setAppearance(0, this.appearance);
         this.garageMesh = (Mesh)this.world.find(12);
         this.stream = this.getClass().getResourceAsStream("/res/garagem.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.pngImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.image2D = new Image2D(99, this.pngImage);
         this.texture = new Texture2D(this.image2D);
         this.appearance = this.garageMesh.getAppearance(0);
         this.appearance.setTexture(0, this.texture);
         this.garageMesh.setAppearance(0, this.appearance);
         // Slot order sets the browsing order; keyPressed assumes index 5 is meshGtr, which pairs
         // with carMesh and the policeCar flag.
         this.carMeshes[0] = this.meshM346;
         this.carMeshes[1] = this.meshM3;
         this.carMeshes[2] = this.meshM539;
         this.carMeshes[3] = this.meshM5;
         this.carMeshes[4] = this.meshM6;
         this.carMeshes[5] = this.meshGtr;
         // The camera must be in the world that is rendered, since it is that world's active
         // camera.
         this.world.addChild(this.camera);
         this.worldM3.removeChild(this.meshM3);
         this.worldM6.removeChild(this.meshM6);
         this.worldM5.removeChild(this.meshM5);
         this.worldM346.removeChild(this.meshM346);
         this.worldM539.removeChild(this.meshM539);
         this.carWorld.removeChild(this.carMesh);
         this.garageGroup.addChild(this.carMesh);
         this.garageGroup.addChild(this.meshM3);
         this.garageGroup.addChild(this.meshM6);
         this.garageGroup.addChild(this.meshM5);
         this.garageGroup.addChild(this.meshM539);
         this.garageGroup.addChild(this.meshM346);
         this.world.addChild(this.garageGroup);
         // meshM346 and the garage mesh are the only meshes left rendering, so level 0 starts with
         // one car visible.
         this.carMesh.setRenderingEnable(false);
         this.meshM6.setRenderingEnable(false);
         this.meshM3.setRenderingEnable(false);
         this.meshM5.setRenderingEnable(false);
         this.meshM539.setRenderingEnable(false);
         this.meshGtr.setRenderingEnable(false);
         // The loaded worlds are not needed once their meshes have been moved into garageGroup.
         this.worldM3 = null;
         this.worldM6 = null;
         this.worldM5 = null;
         this.worldM346 = null;
         this.worldM539 = null;
         this.carWorld = null;
         this.worldGtr = null;
         this.stream = this.getClass().getResourceAsStream("/res/char.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.charImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.stream = this.getClass().getResourceAsStream("/res/1.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.dotSheet = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.stream = this.getClass().getResourceAsStream("/res/menu_up.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.menuUp = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.stream = this.getClass().getResourceAsStream("/res/menu_down.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.menuDown = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         this.stream = this.getClass().getResourceAsStream("/res/arrows.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.arrowsImage = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         Bimmer.getInstance().loadingProgress++;
         // Slices two 12x40 arrows from the sheet at x=2 and x=51.
         this.arrowLeft = Image.createImage(this.arrowsImage, 2, 0, 12, 40, 0);
         this.arrowRight = Image.createImage(this.arrowsImage, 51, 0, 12, 40, 0);
         // Slices two 3x6 dots from the sheet at x=0 and x=4.
         this.dotOn = Image.createImage(this.dotSheet, 0, 0, 3, 6, 0);
         this.dotOff = Image.createImage(this.dotSheet, 4, 0, 3, 6, 0);
         this.stream = this.getClass().getResourceAsStream("/res/fonts.png");
         this.buffer = Bimmer.readResource(this.stream);
         this.fontSheet = Image.createImage(this.buffer, 100, this.buffer.length - 100);
         Bimmer.getInstance().loadingProgress++;
         // One slot more than the boundary count: slots 1..22 come from the 22 spans and slot 0 is
         // filled separately.
         this.digitImages = new Image[this.digitOffsets.length + 1];

         int i;
         for(i = 1; i <= this.digitOffsets.length - 1; ++i) {
            // E.g. i=1 cuts x 272..280, an 8-px glyph; every glyph is 16 px high.
            this.digitImages[i] = Image.createImage(this.fontSheet, this.digitOffsets[i - 1], 0, this.digitOffsets[i] - this.digitOffsets[i - 1], 16, 0);
         }

         // Slot 0 copies span 9..10 (354..363), the same glyph as slot 10, so code 100, used for
         // digit 0 by the coin formatting, draws it.
         this.digitImages[0] = Image.createImage(this.fontSheet, this.digitOffsets[9], 0, this.digitOffsets[10] - this.digitOffsets[9], 16, 0);

         for(i = 0; i < this.letterOffsets.length - 1; ++i) {
            // Runs 26 times, filling letterImages[0..25] from the 27 letter boundaries.
            this.letterImages[i] = Image.createImage(this.fontSheet, this.letterOffsets[i], 0, this.letterOffsets[i + 1] - this.letterOffsets[i], 16, 0);
         }

         Bimmer.getInstance().loadingProgress++;
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Runs after the catch, so the placement below still executes when a load step failed,
      // acting on whatever objects were created.
      this.setupCamera();
      this.camera.getTranslation(this.translation);
      this.panX = this.translation[0];
      this.panY = this.translation[1];
      this.panX = 0.0F;
      this.panY = 0.0F;
      this.background.setColor(0);
      this.world.setBackground(this.background);
      // All six car meshes share position (0,0,2) and scale 0.14, so switching cars only changes
      // which one renders in that spot.
      this.meshGtr.setTranslation(0.0F, 0.0F, 2.0F);
      this.meshGtr.setScale(0.14F, 0.14F, 0.14F);
      this.meshM3.setTranslation(0.0F, 0.0F, 2.0F);
      this.meshM3.setScale(0.14F, 0.14F, 0.14F);
      this.meshM5.setTranslation(0.0F, 0.0F, 2.0F);
      this.meshM5.setScale(0.14F, 0.14F, 0.14F);
      this.meshM6.setTranslation(0.0F, 0.0F, 2.0F);
      this.meshM6.setScale(0.14F, 0.14F, 0.14F);
      this.meshM539.setTranslation(0.0F, 0.0F, 2.0F);
      this.meshM539.setScale(0.14F, 0.14F, 0.14F);
      this.meshM346.setTranslation(0.0F, 0.0F, 2.0F);
      this.meshM346.setScale(0.14F, 0.14F, 0.14F);
      // carMesh sits off to one side at a smaller scale and is shown only at level 5.
      this.carMesh.setScale(0.125F, 0.125F, 0.125F);
      this.carMesh.translate(6.7F, -2.4F, -4.0F);
      this.garageMesh.setTranslation(0.0F, 0.0F, -1.0F);
      this.garageMesh.setScale(0.35F, 0.35F, 0.35F);
      this.garageMesh.postRotate(90.0F, 0.0F, 0.0F, 1.0F);
      // postRotate adds -20° about X on top of the 90° orientation set in setupCamera, leaving the
      // camera turned 70° about X.
      this.camera.setTranslation(0.0F, -20.0F, 7.0F);
      this.camera.postRotate(-20.0F, 1.0F, 0.0F, 0.0F);
      Bimmer.getInstance().noPrize = false;
      // Coins are stored as two save bytes, hundreds first.
      this.coins = SaveStore.getInstance().saveData[0] * 100 + SaveStore.getInstance().saveData[1];
      // Writes the coin total into texts.digitIndices slots 5..10 as glyph codes 100+digit; e.g.
      // 245 gives 102, 104, 105, then 100 in slots 8..10. Zero puts code 0 in slots 5..9 and 100
      // in slot 10; totals of 1000 or more leave the slots unchanged.
      if (this.coins == 0) {
         this.texts.digitIndices[5] = 0;
         this.texts.digitIndices[6] = 0;
         this.texts.digitIndices[7] = 0;
         this.texts.digitIndices[8] = 0;
         this.texts.digitIndices[9] = 0;
         this.texts.digitIndices[10] = 100;
      }

      if (this.coins < 10 && this.coins > 0) {
         this.texts.digitIndices[5] = 0;
         this.texts.digitIndices[6] = 0;
         this.texts.digitIndices[7] = 100 + this.coins;
         this.texts.digitIndices[8] = 100;
         this.texts.digitIndices[9] = 100;
         this.texts.digitIndices[10] = 100;
      } else {
         if (this.coins >= 10 && this.coins < 100) {
            this.texts.digitIndices[5] = 0;
            this.texts.digitIndices[6] = 100 + this.coins / 10;
            this.texts.digitIndices[7] = 100 + this.coins % 10;
            this.texts.digitIndices[8] = 100;
            this.texts.digitIndices[9] = 100;
            this.texts.digitIndices[10] = 100;
            // Returning here skips nothing, since the formatting is the last step of loadAssets.
            return;
         }

         if (this.coins >= 100 && this.coins < 1000) {
            this.texts.digitIndices[5] = 100 + this.coins / 100;
            this.texts.digitIndices[6] = 100 + this.coins % 100 / 10;
            this.texts.digitIndices[7] = 100 + this.coins % 10;
            this.texts.digitIndices[8] = 100;
            this.texts.digitIndices[9] = 100;
            this.texts.digitIndices[10] = 100;
         }
      }

   }

   /**
    * Reads the world's active camera, which is this.camera, and sets the camera's base
    * orientation.
    */
   private void setupCamera() {
      this.viewWidth = this.getHeight();
      this.viewHeight = this.getHeight();
      this.activeCamera = this.world.getActiveCamera();
      int projection;
      // 48 is Camera.GENERIC; for the other projection types projectionInfo[1] holds the aspect
      // ratio, 1.0 here from setPerspective.
      if ((projection = this.activeCamera.getProjection(this.projectionInfo)) != 48) {
         this.aspect = this.viewWidth / this.viewHeight;
         if (this.aspect < this.projectionInfo[1]) {
            this.viewHeight = (int)((float)this.viewWidth / this.projectionInfo[1]);
            this.getHeight();
         } else {
            this.viewWidth = (int)((float)this.viewHeight * this.projectionInfo[1]);
            this.getWidth();
         }
      }

      // setOrientation replaces any earlier rotation; the -20° postRotate in loadAssets is applied
      // after this call.
      this.camera.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
   }

   /**
    * Spins the turntable, renders the 3D scene, then draws all overlays for the current level, the
    * buy prompt and the notice.
    */
   protected final void paint(Graphics graphics) {
      // postRotate accumulates, so the garage mesh and the car group each turn another spinAngle
      // degrees about Z on every repaint.
      this.garageMesh.postRotate(this.spinAngle, 0.0F, 0.0F, 1.0F);
      this.garageGroup.postRotate(this.spinAngle, 0.0F, 0.0F, 1.0F);
      if (this.needsClear) {
         this.needsClear = false;
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      }

      // bindTarget and releaseTarget must bracket the render; 2D drawing comes after the release
      // so menus and text land on top of the scene.
      this.renderer.bindTarget(graphics);
      // Square viewport as wide as the screen, starting 38 px from the top.
      this.renderer.setViewport(0, 38, this.getWidth(), this.getWidth());
      this.renderer.render(this.world);
      this.renderer.releaseTarget();
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, used for every image drawn here.
      graphics.drawImage(this.menuUp, 0, 0, 20);
      graphics.drawImage(this.menuDown, 0, 184, 20);
      graphics.drawImage(this.arrowLeft, 10, 36, 20);
      graphics.drawImage(this.arrowRight, 152, 36, 20);
      // First pass measures the top line: letters use their letterOffsets span, code 100 the 9-px
      // span 354..363, other codes 100+k their digitOffsets span, and code 0 a 3-px gap.
      this.lineWidth = 0;

      int i;
      for(i = 0; i < this.slotsTop[this.level].length; ++i) {
         if (this.slotsTop[this.level][i] == 0 || this.slotsTop[this.level][i] >= 100) {
            if (this.slotsTop[this.level][i] >= 100) {
               if (this.slotsTop[this.level][i] == 100) {
                  this.lineWidth += this.digitOffsets[10] - this.digitOffsets[9];
               } else {
                  this.lineWidth += this.digitOffsets[this.slotsTop[this.level][i] - 100] - this.digitOffsets[this.slotsTop[this.level][i] - 100 - 1];
               }
            } else {
               this.lineWidth += 3;
            }
         } else {
            this.lineWidth += this.letterOffsets[this.slotsTop[this.level][i]] - this.letterOffsets[this.slotsTop[this.level][i] - 1];
         }
      }

      // Centres the line in the 128-px band from x=24 to x=152; e.g. a 100-px line starts at 24 +
      // 14 = 38.
      this.drawX = 24 + (128 - this.lineWidth) / 2;
      graphics.setColor(255, 0, 0);

      // Second pass draws each glyph at y=50 and advances drawX by the same widths as the
      // measuring pass, so the centred start holds.
      for(i = 0; i < this.slotsTop[this.level].length; ++i) {
         if (this.slotsTop[this.level][i] == 0 || this.slotsTop[this.level][i] >= 100) {
            if (this.slotsTop[this.level][i] >= 100) {
               if (this.slotsTop[this.level][i] == 100) {
                  graphics.drawImage(this.digitImages[this.slotsTop[this.level][i] - 100], this.drawX, 50, 20);
                  this.drawX += this.digitOffsets[10] - this.digitOffsets[9];
               } else {
                  graphics.drawImage(this.digitImages[this.slotsTop[this.level][i] - 100], this.drawX, 50, 20);
                  this.drawX += this.digitOffsets[this.slotsTop[this.level][i] - 100] - this.digitOffsets[this.slotsTop[this.level][i] - 100 - 1];
               }
            } else {
               this.drawX += 3;
            }
         } else {
            graphics.drawImage(this.letterImages[this.slotsTop[this.level][i] - 1], this.drawX, 50, 20);
            this.drawX += this.letterOffsets[this.slotsTop[this.level][i]] - this.letterOffsets[this.slotsTop[this.level][i] - 1];
         }
      }

      this.lineWidth = 0;

      // Measures the bottom line with the same width rules as the top line.
      for(i = 0; i < this.slotsBottom[this.level].length; ++i) {
         if (this.slotsBottom[this.level][i] == 0 || this.slotsBottom[this.level][i] >= 100) {
            if (this.slotsBottom[this.level][i] >= 100) {
               if (this.slotsBottom[this.level][i] == 100) {
                  this.lineWidth += this.digitOffsets[10] - this.digitOffsets[9];
               } else {
                  this.lineWidth += this.digitOffsets[this.slotsBottom[this.level][i] - 100] - this.digitOffsets[this.slotsBottom[this.level][i] - 100 - 1];
               }
            } else {
               this.lineWidth += 3;
            }
         } else {
            this.lineWidth += this.letterOffsets[this.slotsBottom[this.level][i]] - this.letterOffsets[this.slotsBottom[this.level][i] - 1];
         }
      }

      this.drawX = 24 + (128 - this.lineWidth) / 2;
      graphics.setColor(255, 0, 0);

      // Draws the bottom line at y=65 from its own centred start.
      for(i = 0; i < this.slotsBottom[this.level].length; ++i) {
         if (this.slotsBottom[this.level][i] == 0 || this.slotsBottom[this.level][i] >= 100) {
            if (this.slotsBottom[this.level][i] >= 100) {
               if (this.slotsBottom[this.level][i] == 100) {
                  graphics.drawImage(this.digitImages[this.slotsBottom[this.level][i] - 100], this.drawX, 65, 20);
                  this.drawX += this.digitOffsets[10] - this.digitOffsets[9];
               } else {
                  graphics.drawImage(this.digitImages[this.slotsBottom[this.level][i] - 100], this.drawX, 65, 20);
                  this.drawX += this.digitOffsets[this.slotsBottom[this.level][i] - 100] - this.digitOffsets[this.slotsBottom[this.level][i] - 100 - 1];
               }
            } else {
               this.drawX += 3;
            }
         } else {
            graphics.drawImage(this.letterImages[this.slotsBottom[this.level][i] - 1], this.drawX, 65, 20);
            this.drawX += this.letterOffsets[this.slotsBottom[this.level][i]] - this.letterOffsets[this.slotsBottom[this.level][i] - 1];
         }
      }

      this.texts.drawText(graphics, this.texts.headerIndices, 4, 15);
      graphics.drawImage(this.charImage, 0, 169, 20);

      // Three rows of eight dots at y=177, starting at x=3, 62 and 119 with a 4-px pitch; each row
      // reads the current level's pattern.
      for(i = 0; i < 8; ++i) {
         if (this.indicatorsA[this.level][i] == 1) {
            graphics.drawImage(this.dotOn, 3 + i * 4, 177, 20);
         } else {
            graphics.drawImage(this.dotOff, 3 + i * 4, 177, 20);
         }
      }

      for(i = 0; i < 8; ++i) {
         if (this.indicatorsB[this.level][i] == 1) {
            graphics.drawImage(this.dotOn, 62 + i * 4, 177, 20);
         } else {
            graphics.drawImage(this.dotOff, 62 + i * 4, 177, 20);
         }
      }

      for(i = 0; i < 8; ++i) {
         if (this.indicatorsC[this.level][i] == 1) {
            graphics.drawImage(this.dotOn, 119 + i * 4, 177, 20);
         } else {
            graphics.drawImage(this.dotOff, 119 + i * 4, 177, 20);
         }
      }

      // Coin digits prepared by the formatting code in loadAssets and keyPressed.
      this.texts.drawSmallText(graphics, this.texts.digitIndices, 30, 70);
      this.texts.drawText(graphics, this.texts.topCodes, 190, 5);
      this.texts.drawText(graphics, this.texts.sideCodes, 190, 72);
      // drawText takes y before x here; x centres the text using texts.textWidth.
      this.texts.drawText(graphics, this.texts.lapIndices, 153, (this.getWidth() - this.texts.textWidth(this.texts.lapIndices)) / 2);
      if (this.buyPrompt) {
         this.texts.drawText(graphics, this.texts.titleIndices, 88, (this.getWidth() - this.texts.textWidth(this.texts.titleIndices)) / 2);
         // Arrows move 20 px per option, the same gap as the two option lines at y=108 and y=128.
         graphics.drawImage(this.arrowLeft, 30, 106 + 20 * this.option - 12, 20);
         graphics.drawImage(this.arrowRight, 132, 106 + 20 * this.option - 12, 20);
         this.texts.drawText(graphics, this.texts.baseWidthTableZ, 108, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableZ)) / 2);
         this.texts.drawText(graphics, this.texts.baseWidthTableAa, 128, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableAa)) / 2);
      }

      if (!this.showMessage) {
         this.texts.drawText(graphics, this.texts.noticeIndices, 108, (this.getWidth() - this.texts.textWidth(this.texts.noticeIndices)) / 2);
      }

      graphics.setColor(255, 0, 0);
      graphics.setColor(0, 0, 0);
      System.currentTimeMillis();
   }

   public final void keyReleased(int keyCode) {
   }

   /**
    * Dispatches by key code: step right or left through cars, toggle the prompt option, select or
    * buy, and go back to the main menu.
    */
   public final void keyPressed(int keyCode) {
      // Right-step keys: raise level, show the new car and hide the previous one. Reaching 5 also
      // shows carMesh and sets Bimmer's policeCar; from 5 the level wraps to 0 and carMeshes[5] is
      // hidden. Every move closes the buy prompt and the notice.
      if (keyCode == -62 || keyCode == 54 || keyCode == -4) {
         if (this.level < 5) {
            ++this.level;
            if (this.level != 5) {
               this.activeMesh = this.carMeshes[this.level];
               this.activeMesh.setRenderingEnable(true);
               this.activeMesh = this.carMeshes[this.level - 1];
               this.activeMesh.setRenderingEnable(false);
               this.carMesh.setRenderingEnable(false);
               Bimmer.getInstance().policeCar = false;
               this.showMessage = true;
               this.buyPrompt = false;
            } else {
               this.activeMesh = this.carMeshes[this.level];
               this.activeMesh.setRenderingEnable(true);
               this.activeMesh = this.carMeshes[this.level - 1];
               this.activeMesh.setRenderingEnable(false);
               this.carMesh.setRenderingEnable(true);
               Bimmer.getInstance().policeCar = true;
               this.showMessage = true;
               this.buyPrompt = false;
            }
         } else {
            this.level = 0;
            this.activeMesh = this.carMeshes[0];
            this.activeMesh.setRenderingEnable(true);
            this.activeMesh = this.carMeshes[5];
            this.activeMesh.setRenderingEnable(false);
            this.carMesh.setRenderingEnable(false);
            Bimmer.getInstance().policeCar = false;
            this.showMessage = true;
            this.buyPrompt = false;
         }
      }

      // Both vertical key groups just flip option between 0 and 1, since the prompt has two rows;
      // they do nothing while the prompt is closed.
      if ((keyCode == -60 || keyCode == 56 || keyCode == -2) && this.buyPrompt) {
         if (this.option == 1) {
            this.option = 0;
         } else {
            this.option = 1;
         }
      }

      if ((keyCode == -59 || keyCode == 50 || keyCode == -1) && this.buyPrompt) {
         if (this.option == 1) {
            this.option = 0;
         } else {
            this.option = 1;
         }
      }

      // Left-step keys mirror the right-step ones: level 0 wraps to 5 with carMesh shown, and any
      // other level hides the car at level + 1.
      if (keyCode == -61 || keyCode == 52 || keyCode == -3) {
         if (this.level > 0) {
            --this.level;
            this.carMeshes[this.level].setRenderingEnable(true);
            this.carMeshes[this.level + 1].setRenderingEnable(false);
            this.carMesh.setRenderingEnable(false);
            Bimmer.getInstance().policeCar = false;
            this.showMessage = true;
            this.buyPrompt = false;
         } else {
            this.level = 5;
            this.carMeshes[this.level].setRenderingEnable(true);
            this.carMeshes[0].setRenderingEnable(false);
            this.carMesh.setRenderingEnable(true);
            Bimmer.getInstance().policeCar = true;
            this.showMessage = true;
            this.buyPrompt = false;
         }
      }

      // Select keys; key -7 below runs the same logic.
      if (keyCode == -26 || keyCode == 53 || keyCode == -5) {
         if (!this.buyPrompt) {
            // saveData[level + 2] is the car's owned flag: 0 with enough coins opens the prompt, 1
            // goes to track selection, and any other case shows the notice.
            if (this.coins >= this.costs[this.level] && SaveStore.getInstance().saveData[this.level + 2] == 0) {
               this.buyPrompt = true;
            } else if (SaveStore.getInstance().saveData[this.level + 2] == 1) {
               // Releases this screen's font images before handing the model name to Bimmer and
               // switching to track selection.
               this.digitImages = null;
               this.letterImages = null;
               this.fontSheet = null;
               Bimmer.getInstance().carModel = this.levelKeys[this.level];
               Bimmer.getInstance().showTrackSelect();
            } else {
               this.showMessage = false;
            }
         } else {
            // The prompt closes on either option; only option 0 marks the car owned and charges
            // for it.
            this.buyPrompt = false;
            if (this.option == 0) {
               SaveStore.getInstance().saveData[this.level + 2] = 1;
               // The new total is saved as hundreds and remainder; e.g. 245 - 60 = 185 stores 1
               // and 85, then saveRecord persists the record.
               this.coins -= this.costs[this.level];
               SaveStore.getInstance().saveData[0] = (byte)(this.coins / 100);
               SaveStore.getInstance().saveData[1] = (byte)(this.coins % 100);
               SaveStore.getInstance().saveRecord();
               // Same digit formatting as in loadAssets, refreshed for the reduced total.
               if (this.coins == 0) {
                  this.texts.digitIndices[5] = 0;
                  this.texts.digitIndices[6] = 0;
                  this.texts.digitIndices[7] = 0;
                  this.texts.digitIndices[8] = 0;
                  this.texts.digitIndices[9] = 0;
                  this.texts.digitIndices[10] = 100;
               }

               if (this.coins < 10 && this.coins > 0) {
                  this.texts.digitIndices[5] = 0;
                  this.texts.digitIndices[6] = 0;
                  this.texts.digitIndices[7] = 100 + this.coins;
                  this.texts.digitIndices[8] = 100;
                  this.texts.digitIndices[9] = 100;
                  this.texts.digitIndices[10] = 100;
               } else if (this.coins >= 10 && this.coins < 100) {
                  this.texts.digitIndices[5] = 0;
                  this.texts.digitIndices[6] = 100 + this.coins / 10;
                  this.texts.digitIndices[7] = 100 + this.coins % 10;
                  this.texts.digitIndices[8] = 100;
                  this.texts.digitIndices[9] = 100;
                  this.texts.digitIndices[10] = 100;
               } else if (this.coins >= 100 && this.coins < 1000) {
                  this.texts.digitIndices[5] = 100 + this.coins / 100;
                  this.texts.digitIndices[6] = 100 + this.coins % 100 / 10;
                  this.texts.digitIndices[7] = 100 + this.coins % 10;
                  this.texts.digitIndices[8] = 100;
                  this.texts.digitIndices[9] = 100;
                  this.texts.digitIndices[10] = 100;
               }
            }
         }
      }

      // Leaves the garage for the main menu without touching the prompt or save data.
      if (keyCode == -6) {
         Bimmer.getInstance().showMainMenu();
      }

      // Repeats the select handling above, so it opens, confirms or dismisses the buy prompt the
      // same way.
      if (keyCode == -7) {
         if (!this.buyPrompt) {
            if (this.coins >= this.costs[this.level] && SaveStore.getInstance().saveData[this.level + 2] == 0) {
               this.buyPrompt = true;
            } else if (SaveStore.getInstance().saveData[this.level + 2] == 1) {
               this.digitImages = null;
               this.letterImages = null;
               this.fontSheet = null;
               Bimmer.getInstance().carModel = this.levelKeys[this.level];
               Bimmer.getInstance().showTrackSelect();
            } else {
               this.showMessage = false;
            }
         } else {
            this.buyPrompt = false;
            if (this.option == 0) {
               SaveStore.getInstance().saveData[this.level + 2] = 1;
               this.coins -= this.costs[this.level];
               SaveStore.getInstance().saveData[0] = (byte)(this.coins / 100);
               SaveStore.getInstance().saveData[1] = (byte)(this.coins % 100);
               SaveStore.getInstance().saveRecord();
               if (this.coins == 0) {
                  this.texts.digitIndices[5] = 0;
                  this.texts.digitIndices[6] = 0;
                  this.texts.digitIndices[7] = 0;
                  this.texts.digitIndices[8] = 0;
                  this.texts.digitIndices[9] = 0;
                  this.texts.digitIndices[10] = 100;
               }

               if (this.coins < 10 && this.coins > 0) {
                  this.texts.digitIndices[5] = 0;
                  this.texts.digitIndices[6] = 0;
                  this.texts.digitIndices[7] = 100 + this.coins;
                  this.texts.digitIndices[8] = 100;
                  this.texts.digitIndices[9] = 100;
                  this.texts.digitIndices[10] = 100;
               } else if (this.coins >= 10 && this.coins < 100) {
                  this.texts.digitIndices[5] = 0;
                  this.texts.digitIndices[6] = 100 + this.coins / 10;
                  this.texts.digitIndices[7] = 100 + this.coins % 10;
                  this.texts.digitIndices[8] = 100;
                  this.texts.digitIndices[9] = 100;
                  this.texts.digitIndices[10] = 100;
               } else if (this.coins >= 100 && this.coins < 1000) {
                  this.texts.digitIndices[5] = 100 + this.coins / 100;
                  this.texts.digitIndices[6] = 100 + this.coins % 100 / 10;
                  this.texts.digitIndices[7] = 100 + this.coins % 10;
                  this.texts.digitIndices[8] = 100;
                  this.texts.digitIndices[9] = 100;
                  this.texts.digitIndices[10] = 100;
               }
            }
         }
      }

   }
}

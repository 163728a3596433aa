/*
 * Plays a self-running 3D sequence on a full-screen M3G canvas: a car and a bike follow two
 * hand-built 2D waypoint paths over a loaded track world, while the camera follows a script keyed
 * to a frame counter. The constructor calls loadScene once. loadScene loads the models and
 * textures, builds the sky background, places both vehicles and turns each toward its first
 * waypoint. Each paint call then moves both vehicles, updates the animated wheel and flame
 * textures, places the camera for the current frame and renders the world. All of this state lives
 * in fields that loadScene and paint share, so paint depends on loadScene having run first.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * Nothing in this class calls repaint, so the pace of both the movement and the camera script is
 * set by whoever repaints this canvas: one paint is one frame.
 */
public final class HelpCanvas extends Canvas
{

  /**
   * Starts as an empty World. loadScene replaces it with the loaded track world, and the
   * constructor adds its light only afterwards, so the light joins whichever world this field
   * holds at that moment.
   */
  World scene = new World();
  private Graphics3D graphics3D;
  private Light light;
  private Background background = new Background();
  private Camera camera = new Camera();
  int wheelFrame = 0;
  int flameFrame = 0;
  /**
   * Start point, derived in loadScene from the camera's translation while that is still (0, 0, 0).
   * This gives originX = -20, originY = 0 and baseZ = 1.6, and both vehicles then sit at z = baseZ
   * - zOffset = 0.5.
   */
  float originX;
  float originY;
  float baseZ;
  /**
   * Radius of the camera's orbit. From frame 0 onward, paint sets it to 37 - cameraLift before
   * every camera placement.
   */
  float cameraDistance = 4.5F;
  float zOffset = 1.1F;

  float[] cameraPos = new float[3];

  /**
   * Starts true and is cleared after the first paint, so the full-screen fill in paint happens
   * once.
   */
  boolean firstFrame = true;
  /**
   * Set at frame 245 together with enabling the flame meshes; while it is false, paint leaves the
   * flame texture alone.
   */
  boolean flamesVisible = false;

  World carWorld;
  World bikeWorld;
  World cpWorld;
  World flameWorld;

  Mesh carMesh;
  Mesh bikeMesh;
  Mesh flameMeshB;
  Mesh flameMeshA;
  Mesh cpMesh;

  Appearance appearance;
  Appearance flameAppearance;
  PolygonMode polygonMode;
  Texture2D texture;
  Image2D image2D;
  Image2D wheelImage2D;
  /**
   * Single slot used to build the background image; it is cleared once the Background holds the
   * image.
   */
  Image2D[] bannerImage2Ds = new Image2D[1];
  /**
   * Three flame textures, cycled by flameFrame through 0, 1, 2 while flames are visible.
   */
  Texture2D[] flameTextures = new Texture2D[3];
  /**
   * Four wheel frames each, indexed by the same wheelFrame (0 to 3), so the front and rear wheels
   * always show matching frames.
   */
  Image[] frontWheelFrames = new Image[4];
  Image[] rearWheelFrames = new Image[4];

  Image bannerImage;
  Image frame1;
  Image frame2;
  Image frame3;
  Image frame4;
  Image riderImage;
  Image tempImage;
  /**
   * 256 by 128 mutable image that starts as a copy of the car texture. Paint stamps the current
   * wheel frames onto it and turns it into a new car texture every frame.
   */
  Image wheelCanvasImage;
  Image skyImage;

  Graphics wheelGraphics;
  Graphics skyGraphics;
  Graphics bannerGraphics;

  /**
   * Holds the car mesh, the cp mesh and both flame meshes, so one translation, scale and turn
   * moves all of them together.
   */
  Group carGroup = new Group();
  Group bikeGroup = new Group();

  /**
   * Car waypoints in world units. They are read together with trackY1 and trackSegments1 through
   * one index, so the three arrays must keep the same length; walking past the last index wraps
   * back to 0.
   */
  int[] trackX1 = {
    -330, -310, -307, -310, -333, -331, -328, -272, -266, -254, -201, -163, -150, 
    -125, -128, -131, -143, -151, -157, -209, -224, -196, -115, -80, -68, -26, -22, 
    -25, -40, -44, -40, -20, -16, 2, 10, 48, 48, 48, 40, 
    49, 54, 59, 68, 74, 85, 88, 96, 97, 91, 44 };

  int[] trackY1 = {
    -566, -420, -406, -387, -247, -235, -222, -77, -68, -59, -11, 5, -27, 
    -109, -122, -132, -216, -228, -238, -296, -327, -343, -373, -381, -347, -208, -197, 
    -185, -104, -95, -78, 48, 82, 85, 85, 82, 58, -33, -44, -55, 
    -61, -77, -77, -80, -81, -97, -183, -208, -225, -414 };

  /**
   * Zero marks a point the car drives straight to. A nonzero value marks a corner that is rounded
   * in steps. Paint overwrites the entry with a computed step count before it is used as a
   * divisor, so only whether the preset value is zero affects the motion.
   */
  int[] trackSegments1 = {
    0, 0, 2, 0, 0, 3, 0, 0, 3, 0, 0, 12, 0, 0, 30, 0, 0, 2, 
    0, 0, 11, 0, 0, 9, 0, 0, 2, 0, 0, 2, 0, 0, 9, 0, 0, 9, 
    0, 0, 2, 0, 0, 3, 0, 0, 7, 0, 0, 7, 0, 0 };

  /**
   * Bike waypoints, used exactly like the car's arrays; they have their own length, so every wrap
   * calculation uses trackX2.length.
   */
  int[] trackX2 = {
    -320, -300, -297, -302, -327, -326, -321, -265, -260, -246, -193, -170, -157, 
    -136, -136, -139, -154, -158, -167, -216, -234, -198, -117, -76, -62, -20, -18, 
    -20, -35, -37, -34, -20, -16, 2, 10, 48, 48, 40, 38, 
    50, 58, 75, 75, 78, 78, 77, 76, 75, 80, 89, 99, 102, 42 };

  int[] trackY2 = {
    -566, -419, -405, -388, -247, -236, -225, -81, -71, -60, -10, 0, -31, 
    -109, -120, -133, -214, -227, -238, -294, -328, -350, -380, -384, -350, -209, -196, 
    -183, -103, -94, -77, 48, 82, 85, 85, 82, 58, -17, -35, -42, 
    -51, -63, -74, -83, -91, -104, -110, -121, -125, -139, -156, -171, -412 };

  int[] trackSegments2 = {
    0, 0, 2, 0, 0, 3, 0, 0, 3, 0, 0, 12, 0, 0, 30, 0, 0, 2, 
    0, 0, 11, 0, 0, 9, 0, 0, 2, 0, 0, 2, 0, 0, 9, 0, 0, 9, 
    0, 0, 2, 0, 0, 3, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0 };

  /**
   * Counts painted frames while showScore is false. Motion starting at frame 54, the camera
   * phases, the flames at 245 and the exit at 270 all key off it.
   */
  int frame;
  /**
   * Scratch for the nearest-waypoint search: squared distances truncated to int.
   */
  int distance;
  int minDistance;
  /**
   * Index of the waypoint the vehicle last passed. nextIndex (forward) or prevIndex (backward) is
   * the one it heads for, and lookAhead or lookBehind is the point beyond that, used while
   * rounding a corner.
   */
  int trackIndex1;
  int trackIndex2;
  int nextIndex1;
  int nextIndex2;
  int lookAheadIndex1;
  int lookAheadIndex2;
  int prevIndex1;
  int prevIndex2;
  int lookBehindIndex1;
  int lookBehindIndex2;
  /**
   * Whole-unit distance, truncated toward zero: to the target on straights, and the chord across a
   * corner when a corner starts.
   */
  int segmentLength1;
  int segmentLength2;
  /**
   * 1-based step within the current corner, running up to the step count stored in the track's
   * segment table.
   */
  int stepCount1;
  int stepCount2;

  /**
   * When true, paint draws "sc=" plus the counter and stops advancing it. The camera script then
   * holds its current phase, while the vehicles keep moving if they have started.
   */
  boolean showScore;
  boolean forward;
  /**
   * Picks between the branches that walk waypoints upward (nextIndex) and downward (prevIndex);
   * loadScene copies forward into it after setting forward to true.
   */
  boolean forwardTrack;
  /**
   * True while the car is rounding a corner. The straight-line step and the corner-start check are
   * skipped until the corner's steps are done.
   */
  boolean interpolating1;
  boolean interpolating2;
  /**
   * False until frame 54, so both vehicles stand still through the opening camera sweep.
   */
  boolean animating;

  float[] orientation1 = new float[4];
  float[] orientation2 = new float[4];
  /**
   * Working positions of the vehicles, changed in place by paint and written back with
   * setTranslation; the script also centres the camera on position1.
   */
  float[] position1 = new float[3];
  float[] position2 = new float[3];
  /**
   * Row-major 4x4 scratch for a turn about z. Entries 0, 1, 4, 5, 10 and 15 are set and the rest
   * are cleared before each use.
   */
  float[] rotationMatrix1 = new float[16];
  float[] rotationMatrix2 = new float[16];

  Transform transform1 = new Transform();
  Transform transform2 = new Transform();
  Transform rotationTransform1 = new Transform();
  Transform rotationTransform2 = new Transform();

  /**
   * Extra x shift of the camera from frame 215 on; it grows by 0.04 per frame during frames 215 to
   * 239.
   */
  float panOffset;
  /**
   * The camera sits at angle 260 - cameraAngle degrees around its target. Every change to
   * cameraAngle is paired with a postRotate about y of the opposite sign, so the view turns as the
   * camera orbits.
   */
  float cameraAngle;
  /**
   * Subtracted from 37 to give the orbit radius, so raising it brings the camera closer.
   */
  float cameraLift;
  /**
   * Turn scratch shared by the car and the bike. segmentLen holds the product of the two vector
   * lengths, and cos and sin are taken against it.
   */
  float cosAngle;
  float sinAngle;
  float segmentLen;
  /**
   * Vector from the vehicle to its current aim point; after a corner step it becomes the new
   * heading.
   */
  float deltaX1;
  float deltaX2;
  float deltaY1;
  float deltaY2;
  float stepLength1;
  float stepLength2;
  /**
   * Current heading as an unnormalised 2D vector. Each turn applied to the group is the angle from
   * this vector to the new one, so it must be updated alongside every rotation, or later turns
   * would be measured from the wrong direction.
   */
  float directionX1;
  float directionX2;
  float directionY1;
  float directionY2;
  /**
   * World units moved per frame. paint raises it by 0.1 per frame while it is below 2.7, and from
   * frame 245 by another 0.1 per frame; the script sets the bike's speed separately.
   */
  float speed1 = 2.0F;
  float speed2Value = 2.0F;

  /**
   * Reused for every texture resource read in loadScene.
   */
  InputStream resourceStream;
  byte[] resourceBytes;

  /**
   * Sets up the canvas, loads everything and adds the light. Loading happens in the constructor,
   * so the first paint already has the scene.
   */
  public HelpCanvas()
  {
    setFullScreenMode(true);
    setCommandListener(new CommandListener()
    {
      public final void commandAction(Command paramCommand, Displayable paramDisplayable)
      {
        // Command type 7 is Command.EXIT, the type of the Exit command that loadScene adds.
        if (paramCommand.getCommandType() == 7)
          Bimmer.exitGame();
      }
    });
    // Exceptions from loadScene are printed and swallowed, so construction still finishes; any
    // field loadScene did not reach keeps its default value.
    try
    {
      loadScene();
    } catch (Exception err) {
      err.printStackTrace();
    }
    System.currentTimeMillis();
    // 16777215 is 0xFFFFFF, white. Mode 128 is Light.AMBIENT, which lights every surface the same
    // whatever its facing, scaled here by intensity 1.9.
    light = new Light();
    light.setColor(16777215);
    light.setIntensity(1.9F);
    light.setMode(128);

    // By now scene holds the loaded track world, which is the world paint renders, so the light
    // takes effect there.
    scene.addChild(light);
  }

  /**
   * Loads models and textures, builds the background, places both vehicles and turns each toward
   * its first waypoint. The steps must run in this order: meshes are detached before regrouping,
   * the groups join the track world after it loads, and the start point is read from the camera
   * before the camera is moved.
   */
  private void loadScene() throws Exception
  {
    addCommand(new Command("Exit", 7, 1));
    // Shared renderer; paint binds it to the canvas Graphics for each frame.
    graphics3D = Graphics3D.getInstance();
    try
    {
      // 55 degree field of view with aspect 1.0, matching the square viewport paint sets, and
      // depth range 1 to 100.
      camera.setPerspective(55.0F, 1.0F, 1.0F, 100.0F);

      // Takes the first root object from the file as the World; find(12) then fetches the object
      // with user ID 12 from it as a Mesh.
      carWorld = (World)Loader.load("/res/M3.m3g")[0];

      carMesh = (Mesh)carWorld.find(12);
      // An M3G node can have only one parent, so the mesh must leave its loaded world before it
      // can join carGroup.
      carWorld.removeChild(carMesh);
      carGroup.addChild(carMesh);

      bikeWorld = (World)Loader.load("/res/M6.m3g")[0];

      bikeMesh = (Mesh)bikeWorld.find(12);
      bikeWorld.removeChild(bikeMesh);
      bikeGroup.addChild(bikeMesh);

      // texture resources carry a 100-byte header before the image data
      resourceStream = getClass().getResourceAsStream("/res/m6_3m.png");
      // The whole resource is read into the buffer.
      resourceBytes = Bimmer.readResource(resourceStream);

      // Decodes from offset 100 for the rest of the buffer.
      riderImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);

      // Format 99 is Image2D.RGB, so alpha in the decoded image is not kept; the flame textures
      // use 100, RGBA, instead.
      image2D = new Image2D(99, riderImage);
      texture = new Texture2D(image2D);
      // The texture is set on the appearance of submesh 0, and the appearance is then set back on
      // the mesh.
      appearance = bikeMesh.getAppearance(0);
      appearance.setTexture(0, texture);
      bikeMesh.setAppearance(0, appearance);

      cpWorld = (World)Loader.load("/res/cp.m3g")[0];

      cpMesh = (Mesh)cpWorld.find(12);
      cpWorld.removeChild(cpMesh);
      // The cp mesh joins carGroup, so it moves and turns with the car.
      carGroup.addChild(cpMesh);

      resourceStream = getClass().getResourceAsStream("/res/cpoller1m.png");
      resourceBytes = Bimmer.readResource(resourceStream);

      riderImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);

      image2D = new Image2D(99, riderImage);
      texture = new Texture2D(image2D);
      appearance = cpMesh.getAppearance(0);
      appearance.setTexture(0, texture);
      cpMesh.setAppearance(0, appearance);

      // Relative to carGroup's 0.07 scale, this gives an overall factor of 0.35 × 0.07 = 0.0245.
      cpMesh.setScale(0.35F, 0.35F, 0.35F);
      // originX, originY and baseZ are still 0 at this point, so this translation is (20, 0, 4.4)
      // in carGroup's local units.
      cpMesh.setTranslation(originX + 20.0F, originY, baseZ - zOffset + 5.5F);

      resourceStream = getClass().getResourceAsStream("/res/m3_gtr.png");
      resourceBytes = Bimmer.readResource(resourceStream);

      riderImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);

      image2D = new Image2D(99, riderImage);
      texture = new Texture2D(image2D);
      appearance = carMesh.getAppearance(0);
      appearance.setTexture(0, texture);
      carMesh.setAppearance(0, appearance);

      // Replaces the placeholder World; the camera and both groups are attached to this loaded
      // world so they are rendered with it.
      scene = (World)Loader.load("/res/trasa1.m3g")[0];

      scene.addChild(camera);
      scene.setActiveCamera(camera);
      scene.addChild(carGroup);
      scene.addChild(bikeGroup);

      // The meshes have been moved out of these worlds, so the references are dropped before the
      // next models load.
      carWorld = null;
      bikeWorld = null;

      System.gc();

      // The flame model is loaded twice to get two separate mesh nodes, since one node cannot sit
      // in carGroup twice.
      flameWorld = (World)Loader.load("/res/flame.m3g")[0];

      flameMeshA = (Mesh)flameWorld.find(12);
      flameWorld.removeChild(flameMeshA);
      carGroup.addChild(flameMeshA);

      flameWorld = (World)Loader.load("/res/flame.m3g")[0];

      flameMeshB = (Mesh)flameWorld.find(12);
      flameWorld.removeChild(flameMeshB);
      carGroup.addChild(flameMeshB);

      // Both flames stay hidden until frame 245.
      flameMeshA.setRenderingEnable(false);
      flameMeshB.setRenderingEnable(false);

      // Both flame meshes get this one Appearance, so later texture swaps on it change both flames
      // at once.
      flameAppearance = flameMeshA.getAppearance(0);
      polygonMode = flameAppearance.getPolygonMode();
      polygonMode.setPerspectiveCorrectionEnable(true);

      CompositingMode compositingMode = new CompositingMode();
      // 65 is CompositingMode.ALPHA_ADD: the flame colour, weighted by its alpha, is added to what
      // lies behind it.
      compositingMode.setBlending(65);

      flameAppearance.setCompositingMode(compositingMode);
      flameMeshA.setAppearance(0, flameAppearance);
      flameMeshB.setAppearance(0, flameAppearance);

      resourceStream = getClass().getResourceAsStream("/res/flame11m.png");
      resourceBytes = Bimmer.readResource(resourceStream);
      tempImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);

      // Format 100 is Image2D.RGBA, keeping alpha for the additive blend.
      flameTextures[0] = new Texture2D(new Image2D(100, tempImage));

      resourceStream = getClass().getResourceAsStream("/res/flame22m.png");
      resourceBytes = Bimmer.readResource(resourceStream);
      tempImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);

      flameTextures[1] = new Texture2D(new Image2D(100, tempImage));

      resourceStream = getClass().getResourceAsStream("/res/flame33m.png");
      resourceBytes = Bimmer.readResource(resourceStream);
      tempImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);

      flameTextures[2] = new Texture2D(new Image2D(100, tempImage));

      appearance = flameMeshA.getAppearance(0);
      appearance.setTexture(0, flameTextures[0]);
      flameMeshA.setAppearance(0, appearance);

      appearance = flameMeshB.getAppearance(0);
      appearance.setTexture(0, flameTextures[0]);
      flameMeshB.setAppearance(0, appearance);

      // Mutable canvas that the wheel frames are drawn onto in paint.
      wheelCanvasImage = Image.createImage(256, 128);

      frame1 = Image.createImage("/res/pwheel1.PNG");
      frame2 = Image.createImage("/res/pwheel2.PNG");
      frame3 = Image.createImage("/res/pwheel3.PNG");
      frame4 = Image.createImage("/res/pwheel4.PNG");

      frontWheelFrames[0] = frame1;
      frontWheelFrames[1] = frame2;
      frontWheelFrames[2] = frame3;
      frontWheelFrames[3] = frame4;

      frame1 = Image.createImage("/res/zwheel1.PNG");
      frame2 = Image.createImage("/res/zwheel2.PNG");
      frame3 = Image.createImage("/res/zwheel3.PNG");
      frame4 = Image.createImage("/res/zwheel4.PNG");

      rearWheelFrames[0] = frame1;
      rearWheelFrames[1] = frame2;
      rearWheelFrames[2] = frame3;
      rearWheelFrames[3] = frame4;

      wheelGraphics = wheelCanvasImage.getGraphics();
      // riderImage still holds the last texture decoded, the one given to carMesh, so the canvas
      // starts as a copy of the car texture. Anchor 20 is TOP | LEFT.
      wheelGraphics.drawImage(riderImage, 0, 0, 20);

      skyImage = Image.createImage(176, 65);
      skyGraphics = skyImage.getGraphics();
      resourceStream = getClass().getResourceAsStream("/res/city.png");
      resourceBytes = Bimmer.readResource(resourceStream);
      tempImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
      // vertical colour gradient for the sky
      int i;
      for (i = 0; i < 64; i++)
      {
        // Row i gets RGB (2i, i, i): row 0 is black and row 63 is (126, 63, 63). The image is 65
        // rows tall, so row 64 is not filled by this loop.
        skyGraphics.setColor(0 + i * 2, 0 + i, 0 + i);
        skyGraphics.fillRect(0, i, 176, 1);
      }

      bannerImage = Image.createImage(176, 65);
      bannerGraphics = bannerImage.getGraphics();

      // The city picture is drawn from row 21 down over the gradient, then the whole result is
      // copied into the banner.
      skyGraphics.drawImage(tempImage, 0, 21, 20);
      bannerGraphics.drawImage(skyImage, 0, 0, 20);

      // Format 99, RGB; the banner has no use for alpha.
      bannerImage2Ds[0] = new Image2D(99, bannerImage);
      background.setImage(bannerImage2Ds[0]);

      // Crop rectangle is 176 by 130, twice the 65-row image height.
      background.setCrop(0, 0, 176, 130);
      // Only this array slot is cleared; the Background keeps its own reference to the image.
      bannerImage2Ds[0] = null;
    } catch (Exception err) {
      err.printStackTrace();
    }
    // The camera has been given only a perspective so far, so its translation is (0, 0, 0). This
    // gives originX = -20, originY = 0 and baseZ = 1.6.
    camera.getTranslation(cameraPos);

    originX = (cameraPos[0] - 20.0F);
    originY = cameraPos[1];
    baseZ = (cameraPos[2] + 1.6F);

    // 4210752 is 0x404040, a dark grey.
    background.setColor(4210752);

    scene.setBackground(background);

    // Each flame is turned 90 degrees about z and tilted 30 degrees about x, then shifted by (25,
    // ±5, -4), placing the two flames on opposite sides in y within carGroup.
    flameMeshA.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
    flameMeshB.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
    flameMeshA.postRotate(30.0F, 1.0F, 0.0F, 0.0F);
    flameMeshB.postRotate(30.0F, 1.0F, 0.0F, 0.0F);
    flameMeshA.translate(25.0F, 5.0F, -4.0F);
    flameMeshB.translate(25.0F, -5.0F, -4.0F);

    // Car at (-23, 0, 0.5) and bike at (-21, -1, 0.5). Both use scale 0.07 and a 90 degree turn
    // about -z, which keeps their local z axis on the world z axis.
    carGroup.setTranslation(originX - 3.0F, originY, baseZ - zOffset);
    carGroup.setScale(0.07F, 0.07F, 0.07F);
    carGroup.setOrientation(90.0F, 0.0F, 0.0F, -1.0F);
    bikeGroup.setTranslation(originX - 1.0F, originY - 1.0F, baseZ - zOffset);
    bikeGroup.setScale(0.07F, 0.07F, 0.07F);
    bikeGroup.setOrientation(90.0F, 0.0F, 0.0F, -1.0F);
    // cos 90° is about 0 and sin 90° is 1, so this places the camera at about (-19.7, -4.5, 1.6);
    // the camera is placed again at the end of this method.
    camera.setTranslation(originX + 0.3F - (float)(cameraDistance * Math.cos(Math.toRadians(90.0D))), originY - (float)(cameraDistance * Math.sin(Math.toRadians(90.0D))), baseZ);

    forward = true;
    forwardTrack = forward;
    // A point counts only if its truncated squared distance is at most 1,000,000; if none is,
    // trackIndex1 keeps its value of 0. Because of the >= test, the later index wins a tie.
    minDistance = 1000000;
    distance = 0;

    // nearest track point to the start position
    for (int i = 0; i < trackX1.length; i++)
    {
      // Measured from (originX, originY) = (-20, 0), not from the car's own (-23, 0). On the car's
      // path the nearest point is index 31 at (-20, 48), with squared distance 2304.
      distance = (int)((trackX1[i] - originX) * (trackX1[i] - originX) + (trackY1[i] - originY) * (trackY1[i] - originY));
      if (minDistance >= distance)
      {
        minDistance = distance;
        trackIndex1 = i;
      }

    }

    // Reads the car's start position. The heading is assumed to be (0, 1) for the test below.
    carGroup.getOrientation(orientation1);
    carGroup.getTranslation(position1);

    directionX1 = 0.0F;
    directionY1 = 1.0F;

    // step back if the nearest point already lies ahead
    if (forwardTrack)
    {
      // The dot product of the offset to the point with the heading is positive when the point
      // lies ahead. For point 31 the offset is (3, 48) and the dot product is 48 > 0, so
      // trackIndex1 becomes 30 and the car will head for 31. Index 0 wraps to the last index.
      if ((trackX1[trackIndex1] - position1[0]) * directionX1 + (trackY1[trackIndex1] - position1[1]) * directionY1 > 0.0F)
      {
        if (trackIndex1 != 0)
          trackIndex1 -= 1;
        else
          trackIndex1 = (trackX1.length - 1);
      }
    }
    else if ((trackX1[trackIndex1] - position1[0]) * directionX1 + (trackY1[trackIndex1] - position1[1]) * directionY1 > 0.0F)
    {
      // Backward walking mirrors the check: it steps up one index, wrapping the last index to 0.
      if (trackIndex1 != trackX1.length - 1)
        trackIndex1 += 1;
      else {
        trackIndex1 = 0;
      }

    }

    // Same search and adjustment for the bike's path, from the same start point.
    minDistance = 1000000;
    distance = 0;

    for (int i = 0; i < trackX2.length; i++)
    {
      distance = (int)((trackX2[i] - originX) * (trackX2[i] - originX) + (trackY2[i] - originY) * (trackY2[i] - originY));
      if (minDistance >= distance)
      {
        minDistance = distance;
        trackIndex2 = i;
      }

    }

    bikeGroup.getOrientation(orientation2);
    bikeGroup.getTranslation(position2);

    directionX2 = 0.0F;
    directionY2 = 1.0F;

    if (forwardTrack)
    {
      if ((trackX2[trackIndex2] - position2[0]) * directionX2 + (trackY2[trackIndex2] - position2[1]) * directionY2 > 0.0F)
      {
        if (trackIndex2 != 0)
          trackIndex2 -= 1;
        else
          trackIndex2 = (trackX2.length - 1);
      }
    }
    else if ((trackX2[trackIndex2] - position2[0]) * directionX2 + (trackY2[trackIndex2] - position2[1]) * directionY2 > 0.0F)
    {
      if (trackIndex2 != trackX2.length - 1)
        trackIndex2 += 1;
      else {
        trackIndex2 = 0;
      }

    }

    if (forwardTrack)
    {
      // segmentLen = |heading| × |offset|, taken as one square root of the product. cos is the dot
      // product and sin the 2D cross product heading × offset, each divided by it. For heading (0,
      // 1) and offset (3, 48): segmentLen ≈ 48.09, cos ≈ 0.998, sin ≈ -0.062, a turn of about -3.6
      // degrees.
      segmentLen = (float)Math.sqrt((directionX1 * directionX1 + directionY1 * directionY1) * ((trackX1[(trackIndex1 + 1)] - position1[0]) * (trackX1[(trackIndex1 + 1)] - position1[0]) + (trackY1[(trackIndex1 + 1)] - position1[1]) * (trackY1[(trackIndex1 + 1)] - position1[1])));

      cosAngle = ((trackX1[(trackIndex1 + 1)] - position1[0]) * directionX1 + (trackY1[(trackIndex1 + 1)] - position1[1]) * directionY1) / segmentLen;
      sinAngle = (directionX1 * (trackY1[(trackIndex1 + 1)] - position1[1]) - (trackX1[(trackIndex1 + 1)] - position1[0]) * directionY1) / segmentLen;

      // After the turn is computed, the heading becomes the unnormalised offset to the target.
      // getTranslation reads the same, unchanged position again.
      nextIndex1 = (trackIndex1 + 1);
      carGroup.getTranslation(position1);
      directionX1 = (trackX1[nextIndex1] - position1[0]);
      directionY1 = (trackY1[nextIndex1] - position1[1]);
    }
    else
    {
      segmentLen = (float)Math.sqrt((directionX1 * directionX1 + directionY1 * directionY1) * ((trackX1[(trackIndex1 - 1)] - position1[0]) * (trackX1[(trackIndex1 - 1)] - position1[0]) + (trackY1[(trackIndex1 - 1)] - position1[1]) * (trackY1[(trackIndex1 - 1)] - position1[1])));

      cosAngle = ((trackX1[(trackIndex1 - 1)] - position1[0]) * directionX1 + (trackY1[(trackIndex1 - 1)] - position1[1]) * directionY1) / segmentLen;
      sinAngle = (directionX1 * (trackY1[(trackIndex1 - 1)] - position1[1]) - (trackX1[(trackIndex1 - 1)] - position1[0]) * directionY1) / segmentLen;

      // Backward case: the target is the point one index below trackIndex1, and prevIndex1 records
      // it.
      prevIndex1 = (trackIndex1 - 1);
      carGroup.getTranslation(position1);
      directionX1 = (trackX1[prevIndex1] - position1[0]);
      directionY1 = (trackY1[prevIndex1] - position1[1]);
    }

    // rotation about the z axis by the angle between old and new heading
    for (int i = 0; i < 16; i++)
      rotationMatrix1[i] = 0.0F;
    // Row-major, as Transform.set expects. Since the group's orientation turns about the z axis
    // and its scale is uniform, postMultiplying this matrix turns the car about the world z axis
    // by the computed angle.
    rotationMatrix1[0] = cosAngle;
    rotationMatrix1[1] = (-sinAngle);
    rotationMatrix1[4] = sinAngle;
    rotationMatrix1[5] = cosAngle;
    rotationMatrix1[10] = 1.0F;
    rotationMatrix1[15] = 1.0F;
    // get and setTransform work on the node's generic matrix, separate from its translation,
    // orientation and scale, so turns pile up here while paint keeps setting the position with
    // setTranslation.
    carGroup.getTransform(transform1);
    rotationTransform1.set(rotationMatrix1);
    transform1.postMultiply(rotationTransform1);
    carGroup.setTransform(transform1);
    carGroup.getOrientation(orientation1);
    // The car starts in straight-line mode.
    interpolating1 = false;

    // The same initial turn for the bike, from the same assumed heading (0, 1).
    if (forwardTrack)
    {
      segmentLen = (float)Math.sqrt((directionX2 * directionX2 + directionY2 * directionY2) * ((trackX2[(trackIndex2 + 1)] - position2[0]) * (trackX2[(trackIndex2 + 1)] - position2[0]) + (trackY2[(trackIndex2 + 1)] - position2[1]) * (trackY2[(trackIndex2 + 1)] - position2[1])));

      cosAngle = ((trackX2[(trackIndex2 + 1)] - position2[0]) * directionX2 + (trackY2[(trackIndex2 + 1)] - position2[1]) * directionY2) / segmentLen;
      sinAngle = (directionX2 * (trackY2[(trackIndex2 + 1)] - position2[1]) - (trackX2[(trackIndex2 + 1)] - position2[0]) * directionY2) / segmentLen;

      nextIndex2 = (trackIndex2 + 1);
      bikeGroup.getTranslation(position2);
      directionX2 = (trackX2[nextIndex2] - position2[0]);
      directionY2 = (trackY2[nextIndex2] - position2[1]);
    }
    else
    {
      segmentLen = (float)Math.sqrt((directionX2 * directionX2 + directionY2 * directionY2) * ((trackX2[(trackIndex2 - 1)] - position2[0]) * (trackX2[(trackIndex2 - 1)] - position2[0]) + (trackY2[(trackIndex2 - 1)] - position2[1]) * (trackY2[(trackIndex2 - 1)] - position2[1])));

      cosAngle = ((trackX2[(trackIndex2 - 1)] - position2[0]) * directionX2 + (trackY2[(trackIndex2 - 1)] - position2[1]) * directionY2) / segmentLen;
      sinAngle = (directionX2 * (trackY2[(trackIndex2 - 1)] - position2[1]) - (trackX2[(trackIndex2 - 1)] - position2[0]) * directionY2) / segmentLen;

      prevIndex2 = (trackIndex2 - 1);
      bikeGroup.getTranslation(position2);
      directionX2 = (trackX2[prevIndex2] - position2[0]);

      directionY2 = (trackY2[prevIndex2] - position2[1]);
    }

    for (int i = 0; i < 16; i++)
      rotationMatrix2[i] = 0.0F;
    rotationMatrix2[0] = cosAngle;
    rotationMatrix2[1] = (-sinAngle);
    rotationMatrix2[4] = sinAngle;
    rotationMatrix2[5] = cosAngle;
    rotationMatrix2[10] = 1.0F;
    rotationMatrix2[15] = 1.0F;
    bikeGroup.getTransform(transform2);
    rotationTransform2.set(rotationMatrix2);
    transform2.postMultiply(rotationTransform2);
    bikeGroup.setTransform(transform2);
    bikeGroup.getOrientation(orientation2);
    interpolating2 = false;
    // Final camera pose. Paint replaces the translation from frame 0 on, but keeps this
    // orientation as the base that later postRotate calls build on.
    camera.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
    camera.setTranslation(-7.0F, 85.0F, 1.6F);
    camera.postRotate(170.0F, 0.0F, 1.0F, 0.0F);
    Runtime.getRuntime();
  }

  /**
   * Per frame: move the car, move the bike, update the wheel and flame textures, place the camera
   * by frame number, render, then count the frame. The vehicles move before the camera is placed,
   * so the camera follows this frame's position1.
   */
  protected final void paint(Graphics paramGraphics)
  {
    if (animating)
    {
      // Speeds up by 0.1 per frame until the speed reaches about 2.7.
      if (speed1 < 2.7F)
        speed1 += 0.1F;
      if (!interpolating1)
        if (forwardTrack)
        {
          if (trackSegments1[nextIndex1] == 0)
          {
            // On a straight, the car moves speed1 units along the direction to the target when the
            // truncated distance is at least speed1. For example, 10 units away at speed 2.0 it
            // moves 2 and has 8 left.
            segmentLength1 = (int)Math.sqrt((trackX1[nextIndex1] - position1[0]) * (trackX1[nextIndex1] - position1[0]) + (trackY1[nextIndex1] - position1[1]) * (trackY1[nextIndex1] - position1[1]));

            if (segmentLength1 >= speed1) {
              position1[0] += (trackX1[nextIndex1] - position1[0]) * speed1 / segmentLength1;
              position1[1] += (trackY1[nextIndex1] - position1[1]) * speed1 / segmentLength1;
              carGroup.setTranslation(position1[0], position1[1], baseZ - zOffset);
            } else {
              // Closer than one step, the car snaps onto the point, which also keeps a zero
              // distance out of the division above, then advances. With 50 points, index 48
              // becomes 49 with next 0, and index 49 becomes 0 with next 1.
              position1[0] = trackX1[nextIndex1];
              position1[1] = trackY1[nextIndex1];
              carGroup.setTranslation(position1[0], position1[1], baseZ - zOffset);
              if (trackIndex1 < trackX1.length - 2) {
                trackIndex1 += 1;
                nextIndex1 += 1;
              } else if (trackIndex1 == trackX1.length - 2) {
                trackIndex1 = (trackX1.length - 1);
                nextIndex1 = 0;
              }
              else {
                trackIndex1 = 0;
                nextIndex1 += 1;
              }
            }
          }
          else
          {
            // curved segment: split into steps and steer along it
            interpolating1 = true;
            stepCount1 = 1;

            // The look-ahead point is two past trackIndex1, wrapping: with 50 points, 48 gives 0
            // and 49 gives 1.
            if (trackIndex1 < trackX1.length - 2) {
              lookAheadIndex1 = (trackIndex1 + 2);
            } else if (trackIndex1 == trackX1.length - 2) {
              lookAheadIndex1 = 0;
            } else {
              lookAheadIndex1 = 1;
            }
            // The chord from trackIndex1 to the look-ahead point, divided by the speed, gives the
            // number of steps and replaces the table entry. For example, a 30-unit chord at speed
            // 2.5 gives 12 steps.
            segmentLength1 = (int)Math.sqrt((trackX1[lookAheadIndex1] - trackX1[trackIndex1]) * (trackX1[lookAheadIndex1] - trackX1[trackIndex1]) + (trackY1[lookAheadIndex1] - trackY1[trackIndex1]) * (trackY1[lookAheadIndex1] - trackY1[trackIndex1]));

            if (speed1 != 0.0F)
              trackSegments1[nextIndex1] = (int)(segmentLength1 / speed1);
          }
        }
        else
        {
          if (trackSegments1[prevIndex1] == 0)
          {
            segmentLength1 = (int)Math.sqrt((trackX1[prevIndex1] - position1[0]) * (trackX1[prevIndex1] - position1[0]) + (trackY1[prevIndex1] - position1[1]) * (trackY1[prevIndex1] - position1[1]));

            if (segmentLength1 >= speed1)
            {
              position1[0] += (trackX1[prevIndex1] - position1[0]) * speed1 / segmentLength1;
              position1[1] += (trackY1[prevIndex1] - position1[1]) * speed1 / segmentLength1;
              carGroup.setTranslation(position1[0], position1[1], baseZ - zOffset);
            } else {
              position1[0] = trackX1[prevIndex1];
              position1[1] = trackY1[prevIndex1];
              carGroup.setTranslation(position1[0], position1[1], baseZ - zOffset);
              // Walking backward: after a snap, index 1 becomes 0 with prev set to the last index;
              // index 0 becomes the last index with prev reduced by one.
              if (trackIndex1 > 1) {
                trackIndex1 -= 1;

                prevIndex1 -= 1;
              } else if (trackIndex1 == 1) {
                trackIndex1 = 0;

                prevIndex1 = (trackX1.length - 1);
              } else {
                trackIndex1 = (trackX1.length - 1);
                prevIndex1 -= 1;
              }
            }
          }
          else
          {
            interpolating1 = true;
            stepCount1 = 1;

            // The look-behind point is two below trackIndex1, wrapping: with 50 points, index 1
            // gives 49 and index 0 gives 48.
            if (trackIndex1 > 1) {
              lookBehindIndex1 = (trackIndex1 - 2);
            } else if (trackIndex1 == 1) {
              lookBehindIndex1 = (trackX1.length - 1);
            } else {
              lookBehindIndex1 = (trackX1.length - 2);
            }
            segmentLength1 = (int)Math.sqrt((trackX1[lookBehindIndex1] - trackX1[trackIndex1]) * (trackX1[lookBehindIndex1] - trackX1[trackIndex1]) + (trackY1[lookBehindIndex1] - trackY1[trackIndex1]) * (trackY1[lookBehindIndex1] - trackY1[trackIndex1]));

            if (speed1 != 0.0F)
              trackSegments1[prevIndex1] = (int)(segmentLength1 / speed1);
          }
        }
      if ((interpolating1) && (forwardTrack))
      {
        // After the first step, the heading becomes the previous step's delta. On step 1 it is the
        // heading left by the last turn.
        if (stepCount1 != 1) {
          directionX1 = deltaX1;
          directionY1 = deltaY1;
        }
        // The aim point slides from the corner point toward the look-ahead point by stepCount1/N
        // of the way. That part uses integer arithmetic, so it is truncated. For example, corner
        // (10, 0), look-ahead (10, 20), N = 10, step 3 gives the aim point (10, 6), and delta is
        // that point minus the car's position.
        deltaX1 = (trackX1[nextIndex1] - position1[0] + (trackX1[lookAheadIndex1] - trackX1[nextIndex1]) * stepCount1 / trackSegments1[nextIndex1]);

        deltaY1 = (trackY1[nextIndex1] - position1[1] + (trackY1[lookAheadIndex1] - trackY1[nextIndex1]) * stepCount1 / trackSegments1[nextIndex1]);

        for (int i = 0; i < 16; i++)
          rotationMatrix1[i] = 0.0F;
        // Same turn as in loadScene: the angle from the current heading to delta.
        segmentLen = (float)Math.sqrt((directionX1 * directionX1 + directionY1 * directionY1) * (deltaX1 * deltaX1 + deltaY1 * deltaY1));

        cosAngle = (deltaX1 * directionX1 + deltaY1 * directionY1) / segmentLen;
        sinAngle = (directionX1 * deltaY1 - deltaX1 * directionY1) / segmentLen;
        rotationMatrix1[0] = cosAngle;
        rotationMatrix1[1] = (-sinAngle);
        rotationMatrix1[4] = sinAngle;
        rotationMatrix1[5] = cosAngle;
        rotationMatrix1[10] = 1.0F;
        rotationMatrix1[15] = 1.0F;

        carGroup.getTransform(transform1);
        rotationTransform1.set(rotationMatrix1);
        transform1.postMultiply(rotationTransform1);
        carGroup.setTransform(transform1);

        // Moves exactly speed1 units along delta, so the car's speed does not depend on how far
        // away the aim point is.
        stepLength1 = (float)Math.sqrt(deltaX1 * deltaX1 + deltaY1 * deltaY1);
        position1[0] += deltaX1 * speed1 / stepLength1;
        position1[1] += deltaY1 * speed1 / stepLength1;

        carGroup.setTranslation(position1[0], position1[1], baseZ - zOffset);

        // After N steps the corner is done, and the car moves on two points, past the corner and
        // the look-ahead point.
        if (stepCount1 < trackSegments1[nextIndex1])
        {
          stepCount1 += 1;
        }
        else {
          interpolating1 = false;
          directionX1 = deltaX1;
          directionY1 = deltaY1;
          // Wrapping by two with 50 points: 47 becomes 49 with next 0, 48 becomes 0 with next 1,
          // and 49 becomes 1 with next 2.
          if (trackIndex1 < trackX1.length - 3) {
            trackIndex1 += 2;
            nextIndex1 += 2;
          }
          else if (trackIndex1 == trackX1.length - 3) {
            trackIndex1 = (trackX1.length - 1);
            nextIndex1 = 0;
          }
          else if (trackIndex1 == trackX1.length - 2) {
            trackIndex1 = 0;
            nextIndex1 = 1;
          } else {
            trackIndex1 = 1;
            nextIndex1 = 2;
          }
          // One more turn, toward the new target, so the straight that follows starts on the right
          // heading.
          deltaX1 = (trackX1[nextIndex1] - position1[0]);
          deltaY1 = (trackY1[nextIndex1] - position1[1]);
          for (int i = 0; i < 16; i++)
            rotationMatrix1[i] = 0.0F;
          segmentLen = (float)Math.sqrt((directionX1 * directionX1 + directionY1 * directionY1) * (deltaX1 * deltaX1 + deltaY1 * deltaY1));

          cosAngle = (deltaX1 * directionX1 + deltaY1 * directionY1) / segmentLen;
          sinAngle = (directionX1 * deltaY1 - deltaX1 * directionY1) / segmentLen;
          rotationMatrix1[0] = cosAngle;
          rotationMatrix1[1] = (-sinAngle);
          rotationMatrix1[4] = sinAngle;
          rotationMatrix1[5] = cosAngle;
          rotationMatrix1[10] = 1.0F;
          rotationMatrix1[15] = 1.0F;
          carGroup.getTransform(transform1);
          rotationTransform1.set(rotationMatrix1);
          transform1.postMultiply(rotationTransform1);
          carGroup.setTransform(transform1);
          directionX1 = deltaX1;
          directionY1 = deltaY1;
        }
      }
      if ((interpolating1) && (!forwardTrack))
      {
        if (stepCount1 != 1) {
          directionX1 = deltaX1;
          directionY1 = deltaY1;
        }
        // Mirror of the forward corner: the aim point slides from prevIndex1 toward the
        // look-behind point.
        deltaX1 = (trackX1[prevIndex1] - position1[0] + (trackX1[lookBehindIndex1] - trackX1[prevIndex1]) * stepCount1 / trackSegments1[prevIndex1]);

        deltaY1 = (trackY1[prevIndex1] - position1[1] + (trackY1[lookBehindIndex1] - trackY1[prevIndex1]) * stepCount1 / trackSegments1[prevIndex1]);

        for (int i = 0; i < 16; i++)
          rotationMatrix1[i] = 0.0F;
        segmentLen = (float)Math.sqrt((directionX1 * directionX1 + directionY1 * directionY1) * (deltaX1 * deltaX1 + deltaY1 * deltaY1));

        cosAngle = (deltaX1 * directionX1 + deltaY1 * directionY1) / segmentLen;
        sinAngle = (directionX1 * deltaY1 - deltaX1 * directionY1) / segmentLen;
        rotationMatrix1[0] = cosAngle;
        rotationMatrix1[1] = (-sinAngle);
        rotationMatrix1[4] = sinAngle;
        rotationMatrix1[5] = cosAngle;
        rotationMatrix1[10] = 1.0F;
        rotationMatrix1[15] = 1.0F;

        carGroup.getTransform(transform1);
        rotationTransform1.set(rotationMatrix1);
        transform1.postMultiply(rotationTransform1);
        carGroup.setTransform(transform1);

        stepLength1 = (float)Math.sqrt(deltaX1 * deltaX1 + deltaY1 * deltaY1);
        position1[0] += deltaX1 * speed1 / stepLength1;
        position1[1] += deltaY1 * speed1 / stepLength1;

        carGroup.setTranslation(position1[0], position1[1], baseZ - zOffset);

        if (stepCount1 < trackSegments1[prevIndex1])
        {
          stepCount1 += 1;
        }
        else {
          interpolating1 = false;
          directionX1 = deltaX1;
          directionY1 = deltaY1;
          // Wrapping backward by two with 50 points: 2 becomes 0 with prev 49, 1 becomes 49 with
          // prev 48, and 0 becomes 48 with prev 47.
          if (trackIndex1 > 2) {
            trackIndex1 -= 2;
            prevIndex1 -= 2;
          }
          else if (trackIndex1 == 2) {
            trackIndex1 = 0;
            prevIndex1 = (trackX1.length - 1);
          }
          else if (trackIndex1 == 1) {
            trackIndex1 = (trackX1.length - 1);
            prevIndex1 = (trackX1.length - 2);
          } else {
            trackIndex1 = (trackX1.length - 2);
            prevIndex1 = (trackX1.length - 3);
          }
          deltaX1 = (trackX1[prevIndex1] - position1[0]);
          deltaY1 = (trackY1[prevIndex1] - position1[1]);
          for (int i = 0; i < 16; i++)
            rotationMatrix1[i] = 0.0F;
          segmentLen = (float)Math.sqrt((directionX1 * directionX1 + directionY1 * directionY1) * (deltaX1 * deltaX1 + deltaY1 * deltaY1));

          cosAngle = (deltaX1 * directionX1 + deltaY1 * directionY1) / segmentLen;
          sinAngle = (directionX1 * deltaY1 - deltaX1 * directionY1) / segmentLen;
          rotationMatrix1[0] = cosAngle;
          rotationMatrix1[1] = (-sinAngle);
          rotationMatrix1[4] = sinAngle;
          rotationMatrix1[5] = cosAngle;
          rotationMatrix1[10] = 1.0F;
          rotationMatrix1[15] = 1.0F;
          carGroup.getTransform(transform1);
          rotationTransform1.set(rotationMatrix1);
          transform1.postMultiply(rotationTransform1);
          carGroup.setTransform(transform1);
          directionX1 = deltaX1;
          directionY1 = deltaY1;
        }
      }
    }
    // The bike follows the same steps on its own path and state, using speed2Value, which the
    // camera script also changes.
    if (animating)
    {
      if (speed2Value < 2.7F)
        speed2Value += 0.1F;
      if (!interpolating2)
        if (forwardTrack)
        {
          if (trackSegments2[nextIndex2] == 0)
          {
            segmentLength2 = (int)Math.sqrt((trackX2[nextIndex2] - position2[0]) * (trackX2[nextIndex2] - position2[0]) + (trackY2[nextIndex2] - position2[1]) * (trackY2[nextIndex2] - position2[1]));

            if (segmentLength2 >= speed2Value) {
              position2[0] += (trackX2[nextIndex2] - position2[0]) * speed2Value / segmentLength2;
              position2[1] += (trackY2[nextIndex2] - position2[1]) * speed2Value / segmentLength2;
              bikeGroup.setTranslation(position2[0], position2[1], baseZ - zOffset);
            } else {
              position2[0] = trackX2[nextIndex2];
              position2[1] = trackY2[nextIndex2];
              bikeGroup.setTranslation(position2[0], position2[1], baseZ - zOffset);
              // Same wrapping as the car, but against the bike's own path length.
              if (trackIndex2 < trackX2.length - 2) {
                trackIndex2 += 1;
                nextIndex2 += 1;
              }
              else if (trackIndex2 == trackX2.length - 2) {
                trackIndex2 = (trackX2.length - 1);
                nextIndex2 = 0;
              }
              else {
                trackIndex2 = 0;
                nextIndex2 += 1;
              }
            }
          } else {
            interpolating2 = true;
            stepCount2 = 1;

            if (trackIndex2 < trackX2.length - 2) {
              lookAheadIndex2 = (trackIndex2 + 2);
            } else if (trackIndex2 == trackX2.length - 2) {
              lookAheadIndex2 = 0;
            } else {
              lookAheadIndex2 = 1;
            }
            segmentLength2 = (int)Math.sqrt((trackX2[lookAheadIndex2] - trackX2[trackIndex2]) * (trackX2[lookAheadIndex2] - trackX2[trackIndex2]) + (trackY2[lookAheadIndex2] - trackY2[trackIndex2]) * (trackY2[lookAheadIndex2] - trackY2[trackIndex2]));

            if (speed2Value != 0.0F)
              trackSegments2[nextIndex2] = (int)(segmentLength2 / speed2Value);
          }
        }
        else
        {
          if (trackSegments2[prevIndex2] == 0)
          {
            segmentLength2 = (int)Math.sqrt((trackX2[prevIndex2] - position2[0]) * (trackX2[prevIndex2] - position2[0]) + (trackY2[prevIndex2] - position2[1]) * (trackY2[prevIndex2] - position2[1]));

            if (segmentLength2 >= speed2Value) {
              position2[0] += (trackX2[prevIndex2] - position2[0]) * speed2Value / segmentLength2;
              position2[1] += (trackY2[prevIndex2] - position2[1]) * speed2Value / segmentLength2;
              bikeGroup.setTranslation(position2[0], position2[1], baseZ - zOffset);
            } else {
              position2[0] = trackX2[prevIndex2];
              position2[1] = trackY2[prevIndex2];
              bikeGroup.setTranslation(position2[0], position2[1], baseZ - zOffset);
              if (trackIndex2 > 1) {
                trackIndex2 -= 1;

                prevIndex2 -= 1;
              } else if (trackIndex2 == 1) {
                trackIndex2 = 0;

                prevIndex2 = (trackX2.length - 1);
              } else {
                trackIndex2 = (trackX2.length - 1);
                prevIndex2 -= 1;
              }
            }
          } else {
            interpolating2 = true;
            stepCount2 = 1;

            if (trackIndex2 > 1) {
              lookBehindIndex2 = (trackIndex2 - 2);
            } else if (trackIndex2 == 1) {
              lookBehindIndex2 = (trackX2.length - 1);
            } else {
              lookBehindIndex2 = (trackX2.length - 2);
            }
            segmentLength2 = (int)Math.sqrt((trackX2[lookBehindIndex2] - trackX2[trackIndex2]) * (trackX2[lookBehindIndex2] - trackX2[trackIndex2]) + (trackY2[lookBehindIndex2] - trackY2[trackIndex2]) * (trackY2[lookBehindIndex2] - trackY2[trackIndex2]));

            if (speed2Value != 0.0F)
              trackSegments2[prevIndex2] = (int)(segmentLength2 / speed2Value);
          }
        }
      if ((interpolating2) && (forwardTrack))
      {
        if (stepCount2 != 1) {
          directionX2 = deltaX2;
          directionY2 = deltaY2;
        }
        deltaX2 = (trackX2[nextIndex2] - position2[0] + (trackX2[lookAheadIndex2] - trackX2[nextIndex2]) * stepCount2 / trackSegments2[nextIndex2]);

        deltaY2 = (trackY2[nextIndex2] - position2[1] + (trackY2[lookAheadIndex2] - trackY2[nextIndex2]) * stepCount2 / trackSegments2[nextIndex2]);

        for (int i = 0; i < 16; i++)
          rotationMatrix2[i] = 0.0F;
        segmentLen = (float)Math.sqrt((directionX2 * directionX2 + directionY2 * directionY2) * (deltaX2 * deltaX2 + deltaY2 * deltaY2));

        cosAngle = (deltaX2 * directionX2 + deltaY2 * directionY2) / segmentLen;
        sinAngle = (directionX2 * deltaY2 - deltaX2 * directionY2) / segmentLen;
        rotationMatrix2[0] = cosAngle;
        rotationMatrix2[1] = (-sinAngle);
        rotationMatrix2[4] = sinAngle;
        rotationMatrix2[5] = cosAngle;
        rotationMatrix2[10] = 1.0F;
        rotationMatrix2[15] = 1.0F;

        bikeGroup.getTransform(transform2);
        rotationTransform2.set(rotationMatrix2);
        transform2.postMultiply(rotationTransform2);
        bikeGroup.setTransform(transform2);

        stepLength2 = (float)Math.sqrt(deltaX2 * deltaX2 + deltaY2 * deltaY2);
        position2[0] += deltaX2 * speed2Value / stepLength2;
        position2[1] += deltaY2 * speed2Value / stepLength2;

        bikeGroup.setTranslation(position2[0], position2[1], baseZ - zOffset);

        if (stepCount2 < trackSegments2[nextIndex2])
        {
          stepCount2 += 1;
        }
        else {
          interpolating2 = false;
          directionX2 = deltaX2;
          directionY2 = deltaY2;
          if (trackIndex2 < trackX2.length - 3) {
            trackIndex2 += 2;
            nextIndex2 += 2;
          }
          else if (trackIndex1 == trackX2.length - 3) {
            trackIndex2 = (trackX2.length - 1);
            nextIndex2 = 0;
          }
          else if (trackIndex2 == trackX2.length - 2) {
            trackIndex2 = 0;
            nextIndex2 = 1;
          } else {
            trackIndex2 = 1;
            nextIndex2 = 2;
          }
          deltaX2 = (trackX2[nextIndex2] - position2[0]);
          deltaY2 = (trackY2[nextIndex2] - position2[1]);
          for (int i = 0; i < 16; i++)
            rotationMatrix2[i] = 0.0F;
          segmentLen = (float)Math.sqrt((directionX2 * directionX2 + directionY2 * directionY2) * (deltaX2 * deltaX2 + deltaY2 * deltaY2));

          cosAngle = (deltaX2 * directionX2 + deltaY2 * directionY2) / segmentLen;
          sinAngle = (directionX2 * deltaY2 - deltaX2 * directionY2) / segmentLen;
          rotationMatrix2[0] = cosAngle;
          rotationMatrix2[1] = (-sinAngle);
          rotationMatrix2[4] = sinAngle;
          rotationMatrix2[5] = cosAngle;
          rotationMatrix2[10] = 1.0F;
          rotationMatrix2[15] = 1.0F;
          bikeGroup.getTransform(transform2);
          rotationTransform2.set(rotationMatrix2);
          transform2.postMultiply(rotationTransform2);
          bikeGroup.setTransform(transform2);
          directionX2 = deltaX2;
          directionY2 = deltaY2;
        }
      }
      if ((interpolating2) && (!forwardTrack))
      {
        if (stepCount2 != 1) {
          directionX2 = deltaX2;
          directionY2 = deltaY2;
        }
        deltaX2 = (trackX2[prevIndex2] - position2[0] + (trackX2[lookBehindIndex2] - trackX2[prevIndex2]) * stepCount2 / trackSegments2[prevIndex2]);

        deltaY2 = (trackY2[prevIndex2] - position2[1] + (trackY2[lookBehindIndex2] - trackY2[prevIndex2]) * stepCount2 / trackSegments2[prevIndex2]);

        for (int i = 0; i < 16; i++)
          rotationMatrix2[i] = 0.0F;
        segmentLen = (float)Math.sqrt((directionX2 * directionX2 + directionY2 * directionY2) * (deltaX2 * deltaX2 + deltaY2 * deltaY2));

        cosAngle = (deltaX2 * directionX2 + deltaY2 * directionY2) / segmentLen;
        sinAngle = (directionX2 * deltaY2 - deltaX2 * directionY2) / segmentLen;
        rotationMatrix2[0] = cosAngle;
        rotationMatrix2[1] = (-sinAngle);
        rotationMatrix2[4] = sinAngle;
        rotationMatrix2[5] = cosAngle;
        rotationMatrix2[10] = 1.0F;
        rotationMatrix2[15] = 1.0F;

        bikeGroup.getTransform(transform2);
        rotationTransform2.set(rotationMatrix2);
        transform2.postMultiply(rotationTransform2);
        bikeGroup.setTransform(transform2);

        stepLength2 = (float)Math.sqrt(deltaX2 * deltaX2 + deltaY2 * deltaY2);
        position2[0] += deltaX2 * speed2Value / stepLength2;
        position2[1] += deltaY2 * speed2Value / stepLength2;

        bikeGroup.setTranslation(position2[0], position2[1], baseZ - zOffset);

        if (stepCount2 < trackSegments2[prevIndex2])
        {
          stepCount2 += 1;
        }
        else {
          interpolating2 = false;
          directionX2 = deltaX2;
          directionY2 = deltaY2;
          if (trackIndex2 > 2) {
            trackIndex2 -= 2;
            prevIndex2 -= 2;
          }
          else if (trackIndex2 == 2) {
            trackIndex2 = 0;
            prevIndex2 = (trackX2.length - 1);
          }
          else if (trackIndex2 == 1) {
            trackIndex2 = (trackX2.length - 1);
            prevIndex2 = (trackX2.length - 2);
          } else {
            trackIndex2 = (trackX2.length - 2);
            prevIndex2 = (trackX2.length - 3);
          }
          deltaX2 = (trackX2[prevIndex2] - position2[0]);
          deltaY2 = (trackY2[prevIndex2] - position2[1]);
          for (int i = 0; i < 16; i++)
            rotationMatrix2[i] = 0.0F;
          segmentLen = (float)Math.sqrt((directionX2 * directionX2 + directionY2 * directionY2) * (deltaX2 * deltaX2 + deltaY2 * deltaY2));

          cosAngle = (deltaX2 * directionX2 + deltaY2 * directionY2) / segmentLen;
          sinAngle = (directionX2 * deltaY2 - deltaX2 * directionY2) / segmentLen;
          rotationMatrix2[0] = cosAngle;
          rotationMatrix2[1] = (-sinAngle);
          rotationMatrix2[4] = sinAngle;
          rotationMatrix2[5] = cosAngle;
          rotationMatrix2[10] = 1.0F;
          rotationMatrix2[15] = 1.0F;
          bikeGroup.getTransform(transform2);
          rotationTransform2.set(rotationMatrix2);
          transform2.postMultiply(rotationTransform2);
          bikeGroup.setTransform(transform2);
          directionX2 = deltaX2;
          directionY2 = deltaY2;
        }
      }
    }
    cameraDistance = 4.5F;
    // Stamps the current front and rear wheel frames onto the car-texture canvas. A new Image2D
    // and Texture2D are built from it every frame so the car mesh shows the new frame.
    wheelGraphics.drawImage(frontWheelFrames[wheelFrame], 176, 93, 20);
    wheelGraphics.drawImage(rearWheelFrames[wheelFrame], 52, 93, 20);

    wheelImage2D = new Image2D(99, wheelCanvasImage);
    texture = new Texture2D(wheelImage2D);
    appearance = carMesh.getAppearance(0);
    appearance.setTexture(0, texture);
    carMesh.setAppearance(0, appearance);

    // Cycles 0, 1, 2, 3, 0 to match the four-frame arrays.
    if (wheelFrame != 3) {
      wheelFrame += 1;
    } else
      wheelFrame = 0;
    if (flamesVisible)
    {
      // Setting the texture on the shared appearance updates both flames. flameFrame wraps from 2
      // back to 0.
      flameAppearance.setTexture(0, flameTextures[flameFrame]);
      flameMeshA.setAppearance(0, flameAppearance);
      flameMeshB.setAppearance(0, flameAppearance);

      flameFrame += 1;
      if (flameFrame > 2)
        flameFrame = 0;
    }
    // scripted camera path, driven by the frame counter
    if (frame < 15)
    {
      // Frames 0 to 14 orbit the fixed point (-23, 0), the car's start. The radius shrinks 37, 35,
      // ..., 9 as the lift grows by 2. At frame 0 the angle is 260 degrees, giving a camera at
      // about (-16.6, 36.4, 1.1).
      cameraDistance = (37.0F - cameraLift);
      cameraLift += 2.0F;

      camera.setTranslation(-23.0F - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), 0.0F - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 15) && (frame < 70))
    {
      // Frames 15 to 69: radius fixed at 7, with the orbit and the view turning 5 degrees per
      // frame.
      cameraDistance = (37.0F - cameraLift);
      camera.postRotate(5.0F, 0.0F, 1.0F, 0.0F);
      cameraAngle -= 5.0F;
      camera.setTranslation(-23.0F - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), 0.0F - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if (frame == 54) {
      // Movement code runs at the top of paint, so the vehicles take their first step on the next
      // frame.
      animating = true;
    }
    if ((frame >= 52) && (frame < 70))
    {
      // From frame 52 this block runs after the orbit above and replaces its translation, centring
      // the camera on the car. The bike's speed also drops by 0.05 per frame.
      speed2Value = (float)(speed2Value - 0.05D);
      cameraDistance = (37.0F - cameraLift);
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if (frame == 70) {
      // Lift drops by 2 to 28, so frame 70 has radius 9; it then shrinks by 0.5 per frame through
      // frame 79.
      cameraLift -= 2.0F;
    }
    if ((frame >= 70) && (frame < 80))
    {
      speed2Value = (float)(speed2Value + 0.02D);
      cameraDistance = (37.0F - cameraLift);
      cameraLift += 0.5F;
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 80) && (frame < 110))
    {
      // From frame 80 the bike's speed is tied to the car's.
      speed2Value = speed1;
      cameraDistance = (37.0F - cameraLift);
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 110) && (frame < 125))
    {
      speed2Value = speed1;
      // The camera moves slightly farther out each frame (lift -0.2) while the orbit swings back 5
      // degrees per frame.
      cameraLift -= 0.2F;
      cameraDistance = (37.0F - cameraLift);
      camera.postRotate(-5.0F, 0.0F, 1.0F, 0.0F);
      cameraAngle += 5.0F;
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 125) && (frame < 135))
    {
      cameraDistance = (37.0F - cameraLift);
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 135) && (frame < 140))
    {
      cameraLift += 0.4F;
      cameraDistance = (37.0F - cameraLift);
      camera.postRotate(-5.0F, 0.0F, 1.0F, 0.0F);
      cameraAngle += 5.0F;
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 140) && (frame < 150))
    {
      cameraDistance = (37.0F - cameraLift);
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 150) && (frame < 160))
    {
      // The bike brakes by 0.25 per frame while the camera orbits 4 degrees per frame.
      speed2Value = (float)(speed2Value - 0.25D);
      cameraLift += 0.02F;
      cameraDistance = (37.0F - cameraLift);
      camera.postRotate(4.0F, 0.0F, 1.0F, 0.0F);
      cameraAngle = (float)(cameraAngle - 4.0D);
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 160) && (frame < 165))
    {
      cameraLift += 0.2F;
      cameraDistance = (37.0F - cameraLift);
      camera.postRotate(5.0F, 0.0F, 1.0F, 0.0F);
      cameraAngle -= 5.0F;
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 165) && (frame < 175))
    {
      speed2Value = (float)(speed2Value + 0.08D);
      cameraDistance = (37.0F - cameraLift);
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 175) && (frame < 215))
    {
      cameraDistance = (37.0F - cameraLift);
      camera.postRotate(1.0F, 0.0F, 1.0F, 0.0F);
      cameraAngle -= 1.0F;
      camera.setTranslation(position1[0] - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if ((frame >= 215) && (frame < 240))
    {
      // Slow orbit of 3.5 degrees per frame, with panOffset moving the centre further along -x
      // each frame.
      cameraLift -= 0.08F;
      cameraDistance = (37.0F - cameraLift);
      camera.postRotate(3.5F, 0.0F, 1.0F, 0.0F);
      cameraAngle = (float)(cameraAngle - 3.5D);
      camera.setTranslation(position1[0] - panOffset - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);

      panOffset = (float)(panOffset + 0.04D);
    }

    if ((frame >= 240) && (frame < 245))
    {
      speed2Value = speed1;
      cameraDistance = (37.0F - cameraLift);
      camera.setTranslation(position1[0] - panOffset - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    // Flames are shown from here on, and paint starts cycling their textures on the next frame.
    if (frame == 245)
    {
      flameMeshA.setRenderingEnable(true);
      flameMeshB.setRenderingEnable(true);
      flamesVisible = true;
    }

    if (frame >= 245)
    {
      // From frame 245 the car speeds up by 0.1 per frame. The lift falls by 0.1 × (frame - 245)
      // each frame, so the camera pulls away faster and faster: by frame 270 the total drop is 0.1
      // × (1 + ... + 25) = 32.5.
      speed1 = (float)(speed1 + 0.1D);
      cameraLift -= 0.1F * (frame - 245);
      cameraDistance = (37.0F - cameraLift);
      camera.setTranslation(position1[0] - panOffset - (float)(cameraDistance * Math.cos(Math.toRadians(260.0F - cameraAngle))), position1[1] - (float)(cameraDistance * Math.sin(Math.toRadians(260.0F - cameraAngle))), baseZ - 0.5F);
    }

    if (frame == 270) {
      // The rest of this paint still runs after exitGame, including the render.
      exitGame();
    }
    if (firstFrame)
    {
      // Later frames redraw only the viewport, so this single fill is all the area outside it
      // gets.
      paramGraphics.fillRect(0, 0, getWidth(), getHeight());

      firstFrame = false;
    }
    graphics3D.bindTarget(paramGraphics);

    // Square viewport, as wide as the screen and starting 22 pixels down, matching the camera's
    // aspect ratio of 1.0.
    graphics3D.setViewport(0, 22, getWidth(), getWidth());

    graphics3D.render(scene);

    graphics3D.releaseTarget();
    paramGraphics.setColor(255, 0, 0);
    // Anchor 20 is TOP | LEFT. While the counter is shown it does not advance.
    if (showScore)
      paramGraphics.drawString(new StringBuffer().append("sc=").append(frame).toString(), 40, 80, 20);
    else frame += 1;

    paramGraphics.setColor(0, 0, 0);

    System.currentTimeMillis();
  }

  public final void keyReleased(int paramInt)
  {
  }

  public final void keyPressed(int paramInt)
  {
    // 53 is the 5 key (Canvas.KEY_NUM5); the negative values are device-specific key codes. Any of
    // the three ends the sequence early.
    if ((paramInt == -26) || (paramInt == 53) || (paramInt == -5))
      exitGame();
  }

  private static void exitGame()
  {
    // Hands control to Bimmer's showMainMenu; no state in this canvas is reset here.
    Bimmer.getInstance().showMainMenu();
  }
}

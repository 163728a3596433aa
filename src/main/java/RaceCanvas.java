/*
 * Runs a three-car race on an M3G 3D scene: the player's car plus two computer rivals on one of
 * three tracks, drawn on a full-screen canvas with a 2D HUD on top. The constructor fills the
 * hard-coded track, lane, sign and glyph tables and then calls loadScene. loadScene loads the
 * models and images, places the cars and camera, and finds where the player sits between the
 * track's two edge polylines and where each rival sits on its lane polyline. Each paint call is
 * one frame: it advances laps, rivals, collisions, the wall test, steering and camera from flags
 * that keyPressed and keyReleased set, then renders the world and draws the HUD. The methods share
 * almost all of their state through fields, and they reach the per-track tables through trackId.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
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
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * Nothing in this class schedules a repaint, so a frame runs only when the canvas is asked to
 * paint. All speeds, turn rates and counters here are therefore per frame, and the game's pace
 * follows the frame rate.
 */
public final class RaceCanvas extends Canvas {

	/**
	 * Builds every fixed table before loadScene runs, because loadScene reads the track, lane,
	 * sign and glyph-edge arrays. The light is added only after loadScene has replaced scene with
	 * the loaded track world; added earlier, it would end up in the empty world that gets
	 * discarded.
	 */
	public RaceCanvas() {
		new RayIntersection();
		new RayIntersection();
		new RayIntersection();
		new RayIntersection();
		// Holds the hundreds, tens and units of the speed readout, which paint fills each frame.
		digits = new int[3];
		flameTextures = new Texture2D[3];
		startImages = new Image[4];
		// Slots for images appended by the key with code 57 in keyPressed, which advances
		// imageIndex each time.
		userImages = new Image[100];
		// Has 27 slots, but the letter edge tables have 27 boundaries, so slicing fills only slots
		// 0 to 25.
		largeLetters = new Image[27];
		smallLetters = new Image[27];
		carGroup = new Group();
		car1Group = new Group();
		car2Group = new Group();
		// Receives the camera's projection parameters from Camera.getProjection in updateViewport.
		projection = new float[4];
		// Text codes for drawSmallText, where 100 plus d draws digit glyph d. Code 113 is the
		// glyph cut at slot 13 of the digit strip. paint rewrites slots 0, 1, 3 and 4 with minutes
		// and seconds, and slot 2 stays the separator.
		timeDigits = new int[]{100, 100, 113, 100, 100};
		bestLapDigits = new int[]{100, 100, 113, 100, 100};
		// paint writes the frame-rate digits into the first two slots. The last three are fixed
		// letter codes.
		fpsDigits = new int[]{0, 0, 6, 16, 19};
		int[] pauseLabel = {16, 1, 21, 19, 5};
		int[] returnLabel = {18, 5, 20, 21, 18, 14};
		int[] exitLabel = {5, 24, 9, 20};
		// Turn-sign points for track 1, in world units. signKind1 holds 0 or 1 for each sign, and
		// paint picks the go or brake image from it according to the travel direction. The X, Y
		// and kind arrays of one track must have the same length, 16 here, and are walked as a
		// closed loop.
		signX1 = new int[]{-307, -331, -266, -163, -128, -151, -224, -80, -22, -44, -18, 34, 50, 103, 39, -325};
		signKind1 = new int[]{0, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 1, 1, 1};
		signY1 = new int[]{-406, -235, -68, 5, -122, -228, -327, -381, -197, -95, 84, 90, -31, -155, -453, -608};
		// Track 2 signs, 17 entries in each of the three arrays.
		signX2 = new int[]{-28, -32, -188, -168, -56, 293, 313, 549, 567, 380, 483, 475, 400, 268, 131, 85, 39};
		signY2 = new int[]{-67, 255, 424, 556, 643, 644, 486, 483, 279, 73, -24, -119, -188, -182, -282, -353, -359};
		signKind2 = new int[]{1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 0, 0, 1, 1};
		// Track 3 signs, 11 entries in each array.
		signX3 = new int[]{-614, -768, -867, -777, -551, -388, -141, -28, -23, -250, -517};
		signY3 = new int[]{500, 454, 796, 1025, 1124, 850, 660, 335, -11, -72, 249};
		signKind3 = new int[]{0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1};
		// Pixel column boundaries of glyphs on the font sheet: glyph k spans edges[k-1] to
		// edges[k] on a row 16 pixels high. The large digits start at x 272, exactly where the
		// large letters end.
		largeDigitEdges = new int[]{272, 280, 289, 299, 309, 318, 327, 336, 345, 354, 363, 368, 373, 378, 383, 392, 401,
				410, 415, 427, 437, 446, 458};
		// The small digits start at x 688, where the small letters end, on the same sheet.
		smallDigitEdges = new int[]{688, 693, 700, 707, 715, 722, 729, 736, 743, 750, 757, 760, 763, 766, 769, 774, 782,
				785, 796, 803, 810, 819};
		// The large letters span x 0 to 272, and their 27 boundaries give 26 glyphs.
		largeLetterEdges = new int[]{0, 11, 21, 31, 41, 50, 59, 70, 81, 86, 96, 108, 117, 129, 140, 151, 160, 171, 182,
				191, 202, 213, 224, 239, 250, 263, 272};
		// The small letters span x 493 to 688 on the same sheet.
		smallLetterEdges = new int[]{493, 502, 509, 516, 523, 530, 536, 544, 551, 554, 560, 568, 575, 584, 591, 599,
				606, 614, 621, 628, 635, 642, 651, 662, 671, 680, 688};
		// Track 1 is bounded by two polylines, edge A and edge B, each with 29 points. Point i on
		// A and point i on B form the cross-line that ends segment i. The A and B arrays must
		// therefore stay the same length and in the same order around the loop, which the code
		// closes by wrapping from the last index to 0.
		track1EdgeAX = new int[]{-301, -338, -337, -333, -324, -317, -321, -340, -304, -300, -276, -198, -152, -116,
				-137, -214, -202, -90, -35, -51, -24, -22, 49, 59, 112, 47, 47, 26, -282};
		track1EdgeAY = new int[]{-620, -617, -581, -546, -474, -403, -368, -231, -138, -115, -65, 3, 17, -124, -230,
				-319, -328, -370, -197, -96, 50, 97, 95, -26, -149, -426, -467, -473, -610};
		track1EdgeBX = new int[]{-296, -314, -312, -312, -298, -290, -300, -321, -286, -272, -255, -190, -167, -142,
				-163, -250, -211, -79, -14, -29, -1, -1, 26, 38, 91, 26, 28, 18, -258};
		track1EdgeBY = new int[]{-585, -590, -581, -549, -443, -406, -364, -239, -147, -130, -74, -17, -12, -118, -225,
				-330, -351, -398, -194, -92, 57, 76, 76, -35, -158, -435, -452, -454, -576};
		// Track 2 edges, 19 points on each polyline.
		track2EdgeAX = new int[]{27, -31, -38, -193, -173, -59, 308, 315, 560, 573, 389, 489, 480, 403, 269, 135, 100,
				95, 27};
		track2EdgeAY = new int[]{-330, -68, 254, 422, 568, 648, 649, 490, 484, 277, 81, -21, -121, -194, -186, -285,
				-331, -372, -363};
		track2EdgeBX = new int[]{47, -13, -19, -175, -155, -53, 288, 294, 542, 555, 361, 471, 462, 395, 263, 121, 79,
				74, 47};
		track2EdgeBY = new int[]{-332, -64, 257, 430, 562, 630, 628, 474, 467, 283, 80, -28, -113, -176, -167, -271,
				-327, -349, -344};
		// Track 3 edges, 11 points on each polyline.
		track3EdgeAX = new int[]{-529, -611, -781, -881, -785, -545, -377, -130, -15, -12, -255};
		track3EdgeAY = new int[]{243, 485, 442, 797, 1041, 1139, 859, 669, 337, -25, -85};
		track3EdgeBX = new int[]{-513, -601, -768, -863, -772, -552, -392, -145, -33, -30, -250};
		track3EdgeBY = new int[]{252, 509, 465, 796, 1020, 1118, 847, 657, 334, -12, -65};
		// Path of the first rival on track 1, 48 points. Its Turns array is nonzero at every third
		// index (2, 5, 8 and so on); those entries mark corner points that the rival rounds as an
		// arc instead of driving straight to them. Each time the rival reaches such a corner,
		// paint writes a frame count over the entry, so the starting numbers act only as nonzero
		// markers.
		track1LaneAX = new int[]{-330, -310, -307, -310, -333, -331, -328, -272, -266, -254, -201, -163, -150, -125,
				-128, -131, -143, -151, -157, -209, -224, -196, -115, -80, -68, -26, -22, -25, -40, -44, -40, -17, -18,
				2, 10, 34, 39, 47, 50, 54, 97, 103, 100, 44, 39, 14, -290, -325};
		track1LaneAY = new int[]{-566, -420, -406, -387, -247, -235, -222, -77, -68, -59, -11, 5, -27, -109, -122,
				-132, -216, -228, -238, -296, -327, -343, -373, -381, -347, -208, -197, -185, -104, -95, -78, 48, 84,
				88, 88, 90, 61, -19, -31, -41, -140, -155, -165, -418, -453, -468, -604, -608};
		track1LaneATurns = new int[]{0, 0, 2, 0, 0, 3, 0, 0, 3, 0, 0, 12, 0, 0, 30, 0, 0, 2, 0, 0, 11, 0, 0, 9, 0, 0,
				2, 0, 0, 2, 0, 0, 9, 0, 0, 9, 0, 0, 2, 0, 0, 3, 0, 0, 7, 0, 0, 7};
		// The second rival's track 1 path, also 48 points, with corner markers at the same indexes
		// as lane A.
		track1LaneBX = new int[]{-320, -300, -297, -302, -327, -326, -321, -265, -260, -246, -193, -170, -157, -136,
				-136, -139, -154, -158, -167, -216, -234, -198, -117, -76, -62, -20, -18, -20, -35, -37, -34, -14, -14,
				2, 10, 30, 36, 40, 43, 46, 92, 97, 96, 41, 37, 12, -291, -325};
		track1LaneBY = new int[]{-566, -419, -405, -388, -247, -236, -225, -81, -71, -60, -10, 0, -31, -109, -120,
				-133, -214, -227, -238, -294, -328, -350, -380, -384, -350, -209, -196, -183, -103, -94, -77, 48, 81,
				85, 85, 88, 60, -22, -34, -44, -143, -157, -166, -418, -452, -464, -609, -612};
		track1LaneBTurns = new int[]{0, 0, 2, 0, 0, 3, 0, 0, 3, 0, 0, 12, 0, 0, 30, 0, 0, 2, 0, 0, 11, 0, 0, 9, 0, 0,
				2, 0, 0, 2, 0, 0, 9, 0, 0, 9, 0, 0, 2, 0, 0, 3, 0, 0, 7, 0, 0, 7};
		// The track 2 rival paths have 51 points each, with a corner marker at every third index.
		track2LaneAX = new int[]{31, -25, -28, -26, -33, -32, -38, -183, -188, -187, -170, -168, -162, -64, -56, -49,
				274, 293, 302, 307, 313, 335, 529, 549, 556, 567, 567, 563, 389, 380, 393, 478, 483, 483, 476, 475,
				468, 409, 400, 392, 277, 268, 259, 138, 131, 126, 95, 85, 67, 58, 39};
		track2LaneAY = new int[]{-325, -75, -67, -59, 248, 255, 261, 419, 424, 432, 559, 556, 570, 637, 643, 643, 644,
				644, 631, 501, 486, 485, 483, 483, 466, 290, 279, 274, 88, 73, 64, -19, -24, -30, -110, -119, -126,
				-183, -188, -188, -181, -182, -185, -276, -282, -288, -338, -353, -361, -360, -359};
		track2LaneATurns = new int[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0,
				1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1};
		// Lane B for track 2 must match lane A's length of 51, because both are indexed with the
		// same corner pattern.
		track2LaneBX = new int[]{40, -17, -18, -19, -24, -24, -31, -175, -179, -177, -161, -159, -151, -61, -54, -43,
				267, 293, 293, 299, 303, 322, 527, 547, 548, 559, 559, 553, 376, 370, 384, 468, 476, 474, 469, 467,
				460, 404, 397, 388, 272, 265, 257, 131, 124, 119, 81, 76, 68, 60, 45};
		track2LaneBY = new int[]{-326, -77, -66, -55, 248, 256, 263, 422, 429, 444, 557, 563, 570, 631, 634, 635, 634,
				637, 621, 495, 480, 478, 473, 471, 457, 289, 282, 275, 87, 73, 61, -18, -26, -37, -107, -115, -121,
				-176, -180, -181, -173, -172, -177, -271, -275, -283, -345, -354, -354, -354, -350};
		track2LaneBTurns = new int[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0,
				1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1};
		// The track 3 rival paths have 33 points each, again with a marker at every third index.
		track3LaneBX = new int[]{-529, -608, -616, -634, -752, -772, -781, -875, -877, -873, -788, -784, -771, -569,
				-552, -540, -390, -381, -370, -144, -133, -128, -25, -19, -19, -17, -16, -39, -234, -249, -264, -517,
				-525};
		track3LaneBY = new int[]{257, 485, 495, 487, 453, 446, 462, 785, 796, 809, 1018, 1030, 1037, 1123, 1131, 1122,
				869, 856, 847, 674, 666, 654, 348, 337, 323, 0, -16, -26, -75, -79, -69, 238, 245};
		track3LaneBTurns = new int[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0,
				1, 0, 0, 1, 0, 0, 1};
		track3LaneAX = new int[]{-522, -599, -614, -635, -753, -768, -775, -865, -867, -863, -782, -777, -768, -565,
				-551, -543, -394, -388, -382, -149, -141, -137, -30, -28, -28, -25, -23, -36, -238, -250, -258, -511,
				-517};
		track3LaneAY = new int[]{261, 486, 500, 494, 462, 454, 468, 785, 796, 809, 1015, 1025, 1030, 1119, 1124, 1111,
				859, 850, 846, 667, 660, 650, 343, 335, 324, 0, -11, -19, -69, -72, -64, 242, 249};
		track3LaneATurns = new int[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0,
				1, 0, 0, 1, 0, 0, 1};
		// Per-track views indexed by trackId, 0 to 2. loadScene points each entry at the matching
		// track arrays, so paint switches tracks through that one index.
		edgeAX = new int[3][];
		edgeAY = new int[3][];
		edgeBX = new int[3][];
		edgeBY = new int[3][];
		laneAX = new int[3][];
		laneAY = new int[3][];
		laneATurns = new int[3][];
		laneBX = new int[3][];
		laneBY = new int[3][];
		laneBTurns = new int[3][];
		signX = new int[3][];
		signY = new int[3][];
		signKind = new int[3][];
		int[] finishLabel = {6, 9, 14, 9, 19, 8};
		// Lap counter text: paint sets slot 0 to 100 plus lapCount, and slots 1 and 2 keep their
		// fixed glyph codes.
		lapCounterText = new int[]{100, 113, 102};
		// Fixed HUD labels written as letter codes (1 to 26 index the letter strip), each ending
		// in glyph 113. placeSuffix is drawn next to the place digit.
		timeLabel = new int[]{20, 9, 13, 5, 113};
		lapLabel = new int[]{12, 1, 16, 113};
		bestLabel = new int[]{2, 5, 19, 20, 113};
		placeSuffix = new int[]{20, 8};
		// Race position, 1 to 3, drawn as largeDigits[place]. The player starts in second place.
		place = 2;
		// wallX[k][0..1] and wallY[k][0..1] hold the two endpoints of the current segment of one
		// track edge, relative to the integer part of the car's position. The wall test can then
		// treat the car as the origin.
		wallX = new int[2][2];
		wallY = new int[2][2];
		// Lets the start-light countdown run in paint, which clears the flag when countdown
		// reaches 39.
		introRunning = true;
		// Scratch state for the rivals. positionA and positionB hold each rival's world
		// coordinates, and matrixA and matrixB hold a row-major 4x4 rotation about Z. transformA/B
		// and tmpTransformA/B let that rotation be post-multiplied onto each rival group's
		// transform without allocating.
		orientationA = new float[4];
		orientationB = new float[4];
		orientationC = new float[4];
		positionA = new float[3];
		positionB = new float[3];
		pushVecA = new float[3];
		pushVecB = new float[3];
		matrixA = new float[16];
		matrixB = new float[16];
		transformA = new Transform();
		transformB = new Transform();
		tmpTransformA = new Transform();
		tmpTransformB = new Transform();
		speedA = 0.0F;
		speedB = 0.0F;
		setFullScreenMode(true);
		// Load failures are printed and swallowed, so the canvas is still built and later frames
		// run with whatever did load.
		try {
			loadScene();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Seeds the frame timer, so the first FPS reading measures from construction.
		lastFrameMillis = (int) System.currentTimeMillis();
		light = new Light();
		light.setColor(0xffffff);
		light.setIntensity(1.9F);
		// Mode 128 is Light.AMBIENT in M3G, so this white light lights every surface evenly at
		// intensity 1.9, with no direction.
		light.setMode(128);
		scene.addChild(light);
	}

	/**
	 * Loads and connects everything a race needs, in an order later steps depend on. Car meshes
	 * are pulled out of their loaded worlds into the three groups, and then the track world
	 * becomes scene and receives the camera and the groups. HUD images come next, then the initial
	 * placement and the search for the starting track position. loadingProgress on
	 * Bimmer.getInstance() goes up after each stage. An exception in the asset part is printed,
	 * and the placement part still runs.
	 */
	private void loadScene() throws Exception {
		renderer = Graphics3D.getInstance();
		texts = Bimmer.texts;
		try {
			// Sets a 55-degree field of view, square aspect, near plane 1 and far plane 100 world
			// units. Anything more than 100 units from the camera is clipped.
			camera.setPerspective(55.0F, 1.0F, 1.0F, 100.0F);
			// The model file name is built from the selected car model string, and element 0 of
			// the loaded objects is cast to World.
			baseScene = (World) Loader.load(new StringBuffer().append("/res/").append(Bimmer.getInstance().carModel)
					.append(".m3g").toString())[0];
			// find(12) returns the node with user ID 12. The player, police, rival and flame files
			// are all read this way, so each file must tag its mesh with that ID.
			carMesh = (Mesh) baseScene.find(12);
			Bimmer.getInstance().loadingProgress++;
			// Picks the body texture that matches the selected model string. If no branch matches,
			// resourceStream keeps the value it already had.
			if (Bimmer.getInstance().carModel == "M346") {
				resourceStream = getClass().getResourceAsStream("/res/3-46m.png");
			}
			if (Bimmer.getInstance().carModel == "M3") {
				resourceStream = getClass().getResourceAsStream("/res/m3_5-psd!m.png");
			}
			if (Bimmer.getInstance().carModel == "M539") {
				resourceStream = getClass().getResourceAsStream("/res/m5-39psdm.png");
			}
			if (Bimmer.getInstance().carModel == "M5") {
				resourceStream = getClass().getResourceAsStream("/res/M5_finalm.png");
			}
			if (Bimmer.getInstance().carModel == "M6") {
				resourceStream = getClass().getResourceAsStream("/res/m6_3m.png");
			}
			// images carry a 100-byte header before the PNG data
			resourceBytes = Bimmer.readResource(resourceStream);
			loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			// Format 99 is Image2D.RGB, so the car texture ignores any alpha in the image.
			image2D = new Image2D(99, loadedImage);
			texture = new Texture2D(image2D);
			appearance = carMesh.getAppearance(0);
			// Sets the body texture on texture unit 0 of the mesh's first submesh appearance, and
			// setAppearance stores the changed appearance back.
			appearance.setTexture(0, texture);
			carMesh.setAppearance(0, appearance);
			Bimmer.getInstance().loadingProgress++;
			// An M3G node can have only one parent, so the mesh leaves its loaded world before it
			// joins carGroup.
			baseScene.removeChild(carMesh);
			carGroup.addChild(carMesh);
			// With the police option, a second mesh joins carGroup and is placed beside the car
			// further down. The player's car is also retextured with another image.
			if (Bimmer.getInstance().policeCar) {
				policeWorld = (World) Loader.load("/res/cp.m3g")[0];
				policeMesh = (Mesh) policeWorld.find(12);
				resourceStream = getClass().getResourceAsStream("/res/cpoller1m.png");
				resourceBytes = Bimmer.readResource(resourceStream);
				loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
				image2D = new Image2D(99, loadedImage);
				texture = new Texture2D(image2D);
				appearance = policeMesh.getAppearance(0);
				appearance.setTexture(0, texture);
				policeMesh.setAppearance(0, appearance);
				policeWorld.removeChild(policeMesh);
				carGroup.addChild(policeMesh);
				resourceStream = getClass().getResourceAsStream("/res/m3_gtr.png");
				resourceBytes = Bimmer.readResource(resourceStream);
				loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
				image2D = new Image2D(99, loadedImage);
				texture = new Texture2D(image2D);
				appearance = carMesh.getAppearance(0);
				appearance.setTexture(0, texture);
				carMesh.setAppearance(0, appearance);
			}
			// Rival A's model, texture, top speed and acceleration depend on the track number and
			// the reversed flag. Speeds are in units per frame: for example, 0.08 per frame
			// reaches 3.92 after 49 frames, since speed is added while it is still below 3.9. Two
			// reversed combinations also set gtrSkinA, which replaces the texture once the base
			// one is applied.
			if (!Bimmer.getInstance().reversed) {
				if (Bimmer.getInstance().track == 3) {
					carWorldA = (World) Loader.load("/res/M3.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m3_5-psd!m.png");
					topSpeedA = 3.9F;
					accelA = 0.08F;
				}
				if (Bimmer.getInstance().track == 2) {
					carWorldA = (World) Loader.load("/res/M539.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m5-39psdm.png");
					topSpeedA = 4.0625F;
					accelA = 0.11F;
				}
				if (Bimmer.getInstance().track == 1) {
					carWorldA = (World) Loader.load("/res/M5.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/M5_finalm.png");
					topSpeedA = 4.225F;
					accelA = 0.14F;
				}
			} else {
				if (Bimmer.getInstance().track == 1) {
					carWorldA = (World) Loader.load("/res/M6.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m6_3m.png");
					topSpeedA = 4.3875F;
					accelA = 0.16F;
				}
				if (Bimmer.getInstance().track == 2) {
					carWorldA = (World) Loader.load("/res/M3.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m3_5-psd!m.png");
					topSpeedA = 4.875F;
					accelA = 0.18F;
					gtrSkinA = true;
				}
				if (Bimmer.getInstance().track == 3) {
					carWorldA = (World) Loader.load("/res/M3.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m3_5-psd!m.png");
					topSpeedA = 4.875F;
					accelA = 0.18F;
					gtrSkinA = true;
				}
			}
			Bimmer.getInstance().loadingProgress++;
			// Same extraction as for the player: the tagged mesh is detached and hung under
			// car1Group, which carries the rival's placement.
			car1Mesh = (Mesh) carWorldA.find(12);
			carWorldA.removeChild(car1Mesh);
			car1Group.addChild(car1Mesh);
			resourceBytes = Bimmer.readResource(resourceStream);
			loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			image2D = new Image2D(99, loadedImage);
			texture = new Texture2D(image2D);
			appearance = car1Mesh.getAppearance(0);
			appearance.setTexture(0, texture);
			car1Mesh.setAppearance(0, appearance);
			Bimmer.getInstance().loadingProgress++;
			// Rival B gets the same kind of table. In every combination except a reversed track 3,
			// it is one step slower than rival A; for example, forward track 1 pairs 4.225/0.14
			// for A with 4.0625/0.11 for B. On a reversed track 3 both rivals get 4.875/0.18.
			if (!Bimmer.getInstance().reversed) {
				if (Bimmer.getInstance().track == 3) {
					carWorldB = (World) Loader.load("/res/M346.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/3-46m.png");
					topSpeedB = 3.7375F;
					accelB = 0.05F;
				}
				if (Bimmer.getInstance().track == 2) {
					carWorldB = (World) Loader.load("/res/M3.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m3_5-psd!m.png");
					topSpeedB = 3.9F;
					accelB = 0.08F;
				}
				if (Bimmer.getInstance().track == 1) {
					carWorldB = (World) Loader.load("/res/M539.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m5-39psdm.png");
					topSpeedB = 4.0625F;
					accelB = 0.11F;
				}
			} else {
				if (Bimmer.getInstance().track == 1) {
					carWorldB = (World) Loader.load("/res/M5.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/M5_finalm.png");
					topSpeedB = 4.225F;
					accelB = 0.14F;
				}
				if (Bimmer.getInstance().track == 2) {
					carWorldB = (World) Loader.load("/res/M6.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m6_3m.png");
					topSpeedB = 4.3875F;
					accelB = 0.16F;
				}
				if (Bimmer.getInstance().track == 3) {
					carWorldB = (World) Loader.load("/res/M3.m3g")[0];
					resourceStream = getClass().getResourceAsStream("/res/m3_5-psd!m.png");
					topSpeedB = 4.875F;
					accelB = 0.18F;
					gtrSkinB = true;
				}
			}
			Bimmer.getInstance().loadingProgress++;
			car2Mesh = (Mesh) carWorldB.find(12);
			carWorldB.removeChild(car2Mesh);
			car2Group.addChild(car2Mesh);
			resourceBytes = Bimmer.readResource(resourceStream);
			loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			image2D = new Image2D(99, loadedImage);
			texture = new Texture2D(image2D);
			appearance = car2Mesh.getAppearance(0);
			appearance.setTexture(0, texture);
			car2Mesh.setAppearance(0, appearance);
			Bimmer.getInstance().loadingProgress++;
			// Runs after the base textures, so this alternate skin replaces them.
			if (gtrSkinA) {
				resourceStream = getClass().getResourceAsStream("/res/m3_gtr.png");
				resourceBytes = Bimmer.readResource(resourceStream);
				loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
				image2D = new Image2D(99, loadedImage);
				texture = new Texture2D(image2D);
				appearance = car1Mesh.getAppearance(0);
				appearance.setTexture(0, texture);
				car1Mesh.setAppearance(0, appearance);
			}
			if (gtrSkinB) {
				resourceStream = getClass().getResourceAsStream("/res/m3_gtr.png");
				resourceBytes = Bimmer.readResource(resourceStream);
				loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
				image2D = new Image2D(99, loadedImage);
				texture = new Texture2D(image2D);
				appearance = car2Mesh.getAppearance(0);
				appearance.setTexture(0, texture);
				car2Mesh.setAppearance(0, appearance);
			}
			Bimmer.getInstance().loadingProgress++;
			// The track world file name is built from the track number, and trackId is that number
			// minus one so it can index the per-track tables.
			scene = (World) Loader.load(new StringBuffer().append("/res/trasa").append(Bimmer.getInstance().track)
					.append(".m3g").toString())[0];
			trackId = Bimmer.getInstance().track - 1;
			// The camera and the car groups are added only now, because scene was replaced by the
			// loaded track world just above.
			scene.addChild(camera);
			scene.setActiveCamera(camera);
			scene.addChild(carGroup);
			scene.addChild(car1Group);
			scene.addChild(car2Group);
			Bimmer.getInstance().loadingProgress++;
			resourceBytes = null;
			backgroundImages = new Image2D[4];
			resourceStream = getClass().getResourceAsStream("/res/speedm.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			speedSheet = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			// Copies the speedometer into an ARGB array so paint can draw it with drawRGB and
			// per-pixel alpha.
			speedPixels = new int[speedSheet.getWidth() * speedSheet.getHeight()];
			speedSheet.getRGB(speedPixels, 0, speedSheet.getWidth(), 0, 0, speedSheet.getWidth(), speedSheet.getHeight());
			// ANDing with 0xaaffffff keeps the colour bits and clears any alpha bits not set in
			// 0xaa. An opaque pixel (alpha 0xff) ends at alpha 0xaa, about two thirds opaque, and
			// a fully transparent pixel stays at 0.
			for (int index = 0; index < speedSheet.getWidth() * speedSheet.getHeight(); index++) {
				// make the speedometer semi-transparent
				speedPixels[index] = speedPixels[index] & 0xaaffffff;
			}
			resourceStream = getClass().getResourceAsStream("/res/fonts.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			fontSheet = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			// The digits array is one slot longer than the edge table. The loop fills slots 1 to
			// 22, slot k spanning edges k-1 to k, and slot 0 is then cut from edges 9 to 10. That
			// is the same span as slot 10, so codes 100 and 110 draw the same glyph.
			largeDigits = new Image[largeDigitEdges.length + 1];
			for (int index = 1; index <= largeDigitEdges.length - 1; index++) {
				largeDigits[index] = Image.createImage(fontSheet, largeDigitEdges[index - 1], 0,
						largeDigitEdges[index] - largeDigitEdges[index - 1], 16, 0);
			}
			largeDigits[0] = Image.createImage(fontSheet, largeDigitEdges[9], 0, largeDigitEdges[10] - largeDigitEdges[9],
					16, 0);
			// Same cutting for the small digits: slots 1 to 21 come from consecutive edges, and
			// slot 0 repeats the span of slot 10.
			smallDigits = new Image[smallDigitEdges.length + 1];
			for (int index = 1; index <= smallDigitEdges.length - 1; index++) {
				smallDigits[index] = Image.createImage(fontSheet, smallDigitEdges[index - 1], 0,
						smallDigitEdges[index] - smallDigitEdges[index - 1], 16, 0);
			}
			smallDigits[0] = Image.createImage(fontSheet, smallDigitEdges[9], 0, smallDigitEdges[10] - smallDigitEdges[9],
					16, 0);
			// Letters are zero-based: slot k spans edges k to k+1, so letter code c (1 to 26) maps
			// to slot c-1.
			for (int index = 0; index < largeLetterEdges.length - 1; index++) {
				largeLetters[index] = Image.createImage(fontSheet, largeLetterEdges[index], 0,
						largeLetterEdges[index + 1] - largeLetterEdges[index], 16, 0);
			}
			for (int index = 0; index < smallLetterEdges.length - 1; index++) {
				smallLetters[index] = Image.createImage(fontSheet, smallLetterEdges[index], 0,
						smallLetterEdges[index + 1] - smallLetterEdges[index], 16, 0);
			}
			resourceStream = getClass().getResourceAsStream("/res/arrows.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			arrowsSheet = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			// Both arrows are 12x40 crops, taken at x 2 and x 51 of the arrow sheet.
			arrowLeft = Image.createImage(arrowsSheet, 2, 0, 12, 40, 0);
			arrowRight = Image.createImage(arrowsSheet, 51, 0, 12, 40, 0);
			resourceStream = getClass().getResourceAsStream("/res/signs.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			signsSheet = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			// The three hint signs are 32x34 crops placed side by side on the sheet.
			signBrake = Image.createImage(signsSheet, 0, 0, 32, 34, 0);
			signGo = Image.createImage(signsSheet, 32, 0, 32, 34, 0);
			signStop = Image.createImage(signsSheet, 64, 0, 32, 34, 0);
			// signsSheet is reused for the start-light strip. The 30x40 crops at x 69, 37, 5 and
			// 101 become slots 0 to 3, the order in which paint shows them through countdown / 10.
			resourceStream = getClass().getResourceAsStream("/res/start.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			signsSheet = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			startImages[2] = Image.createImage(signsSheet, 5, 0, 30, 40, 0);
			startImages[1] = Image.createImage(signsSheet, 37, 0, 30, 40, 0);
			startImages[0] = Image.createImage(signsSheet, 69, 0, 30, 40, 0);
			startImages[3] = Image.createImage(signsSheet, 101, 0, 30, 40, 0);
			resourceStream = getClass().getResourceAsStream("/res/nitro_1.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			nitroGaugeImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			resourceStream = getClass().getResourceAsStream("/res/nitro.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			nitroImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			Image.createImage(nitroImage, 0, 0, 44 - nitroUsed, 8, 0);
			// The flame model is loaded twice to get two separate meshes, since one node cannot
			// have two parents. Both hang under carGroup and so follow the player's car.
			flameWorld = (World) Loader.load("/res/flame.m3g")[0];
			flameMeshA = (Mesh) flameWorld.find(12);
			flameWorld.removeChild(flameMeshA);
			carGroup.addChild(flameMeshA);
			flameWorld = (World) Loader.load("/res/flame.m3g")[0];
			flameMeshB = (Mesh) flameWorld.find(12);
			flameWorld.removeChild(flameMeshB);
			carGroup.addChild(flameMeshB);
			// The flames start hidden; keyPressed shows them when nitro starts.
			flameMeshA.setRenderingEnable(false);
			flameMeshB.setRenderingEnable(false);
			// Both flame meshes share this one Appearance object, so changing its texture in paint
			// animates both at once.
			flameAppearance = flameMeshA.getAppearance(0);
			polygonMode = flameAppearance.getPolygonMode();
			polygonMode.setPerspectiveCorrectionEnable(true);
			// Blending mode 65 is CompositingMode.ALPHA_ADD, which adds the flame's alpha-weighted
			// colour onto whatever is behind it.
			CompositingMode compositingMode;
			(compositingMode = new CompositingMode()).setBlending(65);
			flameAppearance.setCompositingMode(compositingMode);
			flameMeshA.setAppearance(0, flameAppearance);
			flameMeshB.setAppearance(0, flameAppearance);
			resourceStream = getClass().getResourceAsStream("/res/flame11m.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			flameImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			// Format 100 is Image2D.RGBA, which keeps each flame image's alpha for the additive
			// blend. paint cycles through the three textures, one per frame, while nitro is
			// active.
			flameTextures[0] = new Texture2D(new Image2D(100, flameImage));
			resourceStream = getClass().getResourceAsStream("/res/flame22m.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			flameImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			flameTextures[1] = new Texture2D(new Image2D(100, flameImage));
			resourceStream = getClass().getResourceAsStream("/res/flame33m.png");
			resourceBytes = Bimmer.readResource(resourceStream);
			flameImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
			flameTextures[2] = new Texture2D(new Image2D(100, flameImage));
			appearance = flameMeshA.getAppearance(0);
			appearance.setTexture(0, flameTextures[0]);
			flameMeshA.setAppearance(0, appearance);
			appearance = flameMeshB.getAppearance(0);
			appearance.setTexture(0, flameTextures[0]);
			flameMeshB.setAppearance(0, appearance);
			// The sky is built in a 176x65 offscreen image. A 64-row gradient is drawn one 1-pixel
			// row at a time, and the skyline image chosen by trackId is drawn over it from y 21.
			skyImage = Image.createImage(176, 65);
			skyGraphics = skyImage.getGraphics();
			// For trackId 0 the gradient row r is (2r, r, r), running from black at row 0 to (126,
			// 63, 63) at row 63.
			if (trackId == 0 || trackId == 3) {
				resourceStream = getClass().getResourceAsStream("/res/city.png");
				resourceBytes = Bimmer.readResource(resourceStream);
				loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
				for (int row = 0; row < 64; row++) {
					skyGraphics.setColor(0 + row * 2, 0 + row, 0 + row);
					skyGraphics.fillRect(0, row, 176, 1);
				}
			}
			// For trackId 1 row r is (127 + 2r, 191 + r, 255), ending at (253, 254, 255) on row
			// 63.
			if (trackId == 1 || trackId == 4) {
				resourceStream = getClass().getResourceAsStream("/res/city2.png");
				resourceBytes = Bimmer.readResource(resourceStream);
				loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
				for (int row = 0; row < 64; row++) {
					skyGraphics.setColor(127 + 2 * row, 191 + row, 255);
					skyGraphics.fillRect(0, row, 176, 1);
				}
			}
			// For trackId 2 the gradient runs from white to (255, 192, 129) at row 63, with green
			// losing 1 and blue losing 2 per row.
			if (trackId == 2 || trackId == 5) {
				resourceStream = getClass().getResourceAsStream("/res/city3.png");
				resourceBytes = Bimmer.readResource(resourceStream);
				loadedImage = Image.createImage(resourceBytes, 100, resourceBytes.length - 100);
				for (int row = 0; row < 64; row++) {
					skyGraphics.setColor(255, 255 - row, 255 - 2 * row);
					skyGraphics.fillRect(0, row, 176, 1);
				}
			}
			// The composed sky is copied into a second image that becomes the 3D background.
			// Anchor 20 is TOP|LEFT.
			backgroundImage = Image.createImage(176, 65);
			backgroundGraphics = backgroundImage.getGraphics();
			skyGraphics.drawImage(loadedImage, 0, 21, 20);
			backgroundGraphics.drawImage(skyImage, 0, 0, 20);
			backgroundImages[0] = new Image2D(99, backgroundImage);
			background.setImage(backgroundImages[0]);
			background.setCrop(0, 0, 176, 130);
			backgroundImages[0] = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// updateViewport reads scene's active camera, so it must run after the track world has
		// received the camera.
		updateViewport();
		// The camera position stored in the track file defines the start. The car goes 24 units
		// lower in X and 1.6 units higher in Z. When reversed, Y is shifted by 20 on tracks 1 and
		// 2, or by 30 on track 3.
		camera.getTranslation(cameraPos);
		carX = cameraPos[0] - 24.0F;
		if (Bimmer.getInstance().track != 3) {
			if (Bimmer.getInstance().reversed) {
				carY = cameraPos[1] + 20.0F;
			} else {
				carY = cameraPos[1];
			}
		} else if (Bimmer.getInstance().reversed) {
			carY = cameraPos[1] + 30.0F;
		} else {
			carY = cameraPos[1];
		}
		carZ = cameraPos[2] + 1.6F;
		// Heading is measured in degrees in the XY plane, and 90 points along +Y, the direction
		// the camera looks after updateViewport.
		heading = 90.0F;
		cosHeading = carX;
		sinHeading = carY;
		// Dark grey fills whatever the background image does not cover.
		background.setColor(0x404040);
		scene.setBackground(background);
		// The police mesh is shifted 45 units in X from the car and set at carZ - rideHeight +
		// 5.5. Its Y offset is -19 when reversed (-29 for trackId 2 or 5) and +1 otherwise.
		if (Bimmer.getInstance().policeCar) {
			policeMesh.setScale(0.35F, 0.35F, 0.35F);
			if (Bimmer.getInstance().reversed) {
				if (trackId != 2 && trackId != 5) {
					policeMesh.setTranslation(carX + 45.0F, carY - 19.0F, carZ - rideHeight + 5.5F);
				} else {
					policeMesh.setTranslation(carX + 45.0F, carY - 29.0F, carZ - rideHeight + 5.5F);
				}
			} else if (trackId != 2 && trackId != 5) {
				policeMesh.setTranslation(carX + 45.0F, carY + 1.0F, carZ - rideHeight + 5.5F);
			} else {
				policeMesh.setTranslation(carX + 45.0F, carY + 1.0F, carZ - rideHeight + 5.5F);
			}
		}
		// Both flames are turned 90 degrees about Z and tilted 30 degrees about X. Each model then
		// shifts them as a pair that differs only in Y, mirrored about the centre line (for
		// example +5 and -5), with the same 25 forward and -4 down.
		flameMeshA.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
		flameMeshB.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
		flameMeshA.postRotate(30.0F, 1.0F, 0.0F, 0.0F);
		flameMeshB.postRotate(30.0F, 1.0F, 0.0F, 0.0F);
		if (Bimmer.getInstance().carModel == "M346") {
			flameMeshA.translate(25.0F, 4.0F, -4.0F);
			flameMeshB.translate(25.0F, -6.0F, -4.0F);
		}
		if (Bimmer.getInstance().carModel == "M6") {
			flameMeshA.translate(25.0F, 5.0F, -4.0F);
			flameMeshB.translate(25.0F, -5.0F, -4.0F);
		}
		if (Bimmer.getInstance().carModel == "M539") {
			flameMeshA.translate(25.0F, 5.0F, -4.0F);
			flameMeshB.translate(25.0F, -5.0F, -4.0F);
		}
		if (Bimmer.getInstance().carModel == "M5") {
			flameMeshA.translate(25.0F, 5.0F, -4.0F);
			flameMeshB.translate(25.0F, -5.0F, -4.0F);
		}
		if (Bimmer.getInstance().carModel == "M3" && !Bimmer.getInstance().policeCar) {
			flameMeshA.translate(25.0F, 3.5F, -4.0F);
			flameMeshB.translate(25.0F, -3.5F, -4.0F);
		}
		if (Bimmer.getInstance().carModel == "M3" && Bimmer.getInstance().policeCar) {
			flameMeshA.translate(25.0F, 3.5F, -4.0F);
			flameMeshB.translate(25.0F, -3.5F, -4.0F);
		}
		// Rival A starts 3.5 units lower in X than the player and rival B 4.5 units higher. Both
		// groups get the same 0.07 scale and the same 90-degree turn about -Z as the player's car,
		// so all models face the same way.
		car1Group.setTranslation(carX - 3.5F, carY, 0.0F);
		car1Group.setScale(0.07F, 0.07F, 0.07F);
		car1Group.setOrientation(90.0F, 0.0F, 0.0F, -1.0F);
		// Lifts the mesh 8 model units, which is 0.56 world units after the group's 0.07 scale,
		// because car1Group itself sits at z 0.
		car1Mesh.translate(0.0F, 0.0F, 8.0F);
		if (Bimmer.getInstance().reversed) {
			car1Mesh.postRotate(180.0F, 0.0F, 1.0F, 0.0F);
		}
		car2Group.setTranslation(carX + 4.5F, carY, carZ - rideHeight);
		car2Group.setScale(0.07F, 0.07F, 0.07F);
		car2Group.setOrientation(90.0F, 0.0F, 0.0F, -1.0F);
		if (Bimmer.getInstance().reversed) {
			car2Mesh.postRotate(180.0F, 0.0F, 1.0F, 0.0F);
		}
		// The player's group sits at carZ minus rideHeight. A reversed race turns it 180 degrees
		// about Z and adds 180 to heading. It also turns the camera 180 degrees about the camera's
		// own Y axis, which is world Z after the tilt in updateViewport.
		carGroup.setTranslation(carX, carY, carZ - rideHeight);
		carGroup.setOrientation(90.0F, 0.0F, 0.0F, -1.0F);
		carGroup.setScale(0.07F, 0.07F, 0.07F);
		if (Bimmer.getInstance().reversed) {
			heading += 180.0F;
			carGroup.postRotate(180.0F, 0.0F, 0.0F, 1.0F);
			camera.postRotate(180.0F, 0.0F, 1.0F, 0.0F);
		}
		// The camera sits cameraDistance behind the car along the heading, plus 0.3 in X. With
		// heading 90, cos is 0 and sin is 1, so the camera lands at (carX + 0.3, carY - 4.5,
		// carZ).
		camera.setTranslation(carX + 0.3F - (float) (cameraDistance * Math.cos(Math.toRadians(heading))),
				carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading))), carZ);
		Runtime.getRuntime();
		// Connects the per-track views. From here on, this method and all of paint reach the
		// tables only through these arrays and trackId.
		edgeAX[0] = track1EdgeAX;
		edgeAX[1] = track2EdgeAX;
		edgeAX[2] = track3EdgeAX;
		edgeAY[0] = track1EdgeAY;
		edgeAY[1] = track2EdgeAY;
		edgeAY[2] = track3EdgeAY;
		edgeBX[0] = track1EdgeBX;
		edgeBX[1] = track2EdgeBX;
		edgeBX[2] = track3EdgeBX;
		edgeBY[0] = track1EdgeBY;
		edgeBY[1] = track2EdgeBY;
		edgeBY[2] = track3EdgeBY;
		laneAX[0] = track1LaneAX;
		laneAX[1] = track2LaneAX;
		laneAX[2] = track3LaneAX;
		laneAY[0] = track1LaneAY;
		laneAY[1] = track2LaneAY;
		laneAY[2] = track3LaneAY;
		laneATurns[0] = track1LaneATurns;
		laneATurns[1] = track2LaneATurns;
		laneATurns[2] = track3LaneATurns;
		laneBX[0] = track1LaneBX;
		laneBX[1] = track2LaneBX;
		laneBX[2] = track3LaneBX;
		laneBY[0] = track1LaneBY;
		laneBY[1] = track2LaneBY;
		laneBY[2] = track3LaneBY;
		laneBTurns[0] = track1LaneBTurns;
		laneBTurns[1] = track2LaneBTurns;
		laneBTurns[2] = track3LaneBTurns;
		signX[0] = signX1;
		signX[1] = signX2;
		signX[2] = signX3;
		signY[0] = signY1;
		signY[1] = signY2;
		signY[2] = signY3;
		signKind[0] = signKind1;
		signKind[1] = signKind2;
		signKind[2] = signKind3;
		// find the nearest point on either track edge
		nearestDistA = 3000000;
		nearestDistB = 3000000;
		// Compares squared distances with >=, so on a tie the later index wins. The initial
		// 3000000 limits the search to points within about 1732 units.
		for (int index = 0; index < edgeAX[trackId].length; index++) {
			int distance = (int) ((edgeAX[trackId][index] - carX) * (edgeAX[trackId][index] - carX)
					+ (edgeAY[trackId][index] - carY) * (edgeAY[trackId][index] - carY));
			if (nearestDistA >= distance) {
				nearestDistA = distance;
				nearestIndexA = index;
			}
		}
		for (int index = 0; index < edgeBX[trackId].length; index++) {
			int distance = (int) ((edgeBX[trackId][index] - carX) * (edgeBX[trackId][index] - carX)
					+ (edgeBY[trackId][index] - carY) * (edgeBY[trackId][index] - carY));
			if (nearestDistB >= distance) {
				nearestDistB = distance;
				nearestIndexB = index;
			}
		}
		// The edge with the closer point supplies trackIndex, the start of the starting segment.
		if (nearestDistA < nearestDistB) {
			trackIndex = nearestIndexA;
		} else {
			trackIndex = nearestIndexB;
		}
		nextIndex = trackIndex + 1;
		prevIndex = trackIndex - 1;
		// Decides the travel direction from the heading: a positive dot product means that edge
		// point lies ahead of the car. If A[trackIndex] is behind and the next point ahead, the
		// car is in segment trackIndex going in table order. If trackIndex is ahead and the
		// previous point behind, it is in the previous segment. Otherwise it travels against table
		// order, and the two edges swap roles in wallX and wallY.
		if ((edgeAX[trackId][trackIndex] - carX) * Math.cos(Math.toRadians(heading))
				+ (edgeAY[trackId][trackIndex] - carY) * Math.sin(Math.toRadians(heading)) < 0.0
				&& (edgeAX[trackId][trackIndex + 1] - carX) * Math.cos(Math.toRadians(heading))
				+ (edgeAY[trackId][trackIndex + 1] - carY) * Math.sin(Math.toRadians(heading)) > 0.0) {
			movingForward = true;
			// Wall 1 is edge B and wall 0 is edge A, each running from this segment's start to its
			// end, minus the car position.
			wallX[1][0] = edgeBX[trackId][trackIndex] - (int) carX;
			wallX[1][1] = edgeBX[trackId][trackIndex + 1] - (int) carX;
			wallY[1][0] = edgeBY[trackId][trackIndex] - (int) carY;
			wallY[1][1] = edgeBY[trackId][trackIndex + 1] - (int) carY;
			wallX[0][0] = edgeAX[trackId][trackIndex] - (int) carX;
			wallX[0][1] = edgeAX[trackId][trackIndex + 1] - (int) carX;
			wallY[0][0] = edgeAY[trackId][trackIndex] - (int) carY;
			wallY[0][1] = edgeAY[trackId][trackIndex + 1] - (int) carY;
		} else if ((edgeAX[trackId][trackIndex] - carX) * Math.cos(Math.toRadians(heading))
				+ (edgeAY[trackId][trackIndex] - carY) * Math.sin(Math.toRadians(heading)) > 0.0
				&& (edgeAX[trackId][trackIndex - 1] - carX) * Math.cos(Math.toRadians(heading))
				+ (edgeAY[trackId][trackIndex - 1] - carY) * Math.sin(Math.toRadians(heading)) < 0.0) {
			movingForward = true;
			trackIndex--;
			prevIndex = trackIndex - 1;
			nextIndex = trackIndex + 1;
			wallX[1][0] = edgeBX[trackId][trackIndex] - (int) carX;
			wallX[1][1] = edgeBX[trackId][nextIndex] - (int) carX;
			wallY[1][0] = edgeBY[trackId][trackIndex] - (int) carY;
			wallY[1][1] = edgeBY[trackId][nextIndex] - (int) carY;
			wallX[0][0] = edgeAX[trackId][trackIndex] - (int) carX;
			wallX[0][1] = edgeAX[trackId][nextIndex] - (int) carX;
			wallY[0][0] = edgeAY[trackId][trackIndex] - (int) carY;
			wallY[0][1] = edgeAY[trackId][nextIndex] - (int) carY;
		} else if ((edgeBX[trackId][trackIndex] - carX) * Math.cos(Math.toRadians(heading))
				+ (edgeBY[trackId][trackIndex] - carY) * Math.sin(Math.toRadians(heading)) > 0.0
				&& (edgeBX[trackId][trackIndex + 1] - carX) * Math.cos(Math.toRadians(heading))
				+ (edgeBY[trackId][trackIndex + 1] - carY) * Math.sin(Math.toRadians(heading)) < 0.0) {
			// Travelling against table order: wall 1 takes edge A and wall 0 takes edge B, each
			// listed end point first.
			movingForward = false;
			wallX[1][0] = edgeAX[trackId][trackIndex + 1] - (int) carX;
			wallX[1][1] = edgeAX[trackId][trackIndex] - (int) carX;
			wallY[1][0] = edgeAY[trackId][trackIndex + 1] - (int) carY;
			wallY[1][1] = edgeAY[trackId][trackIndex] - (int) carY;
			wallX[0][0] = edgeBX[trackId][trackIndex + 1] - (int) carX;
			wallX[0][1] = edgeBX[trackId][trackIndex] - (int) carX;
			wallY[0][0] = edgeBY[trackId][trackIndex + 1] - (int) carY;
			wallY[0][1] = edgeBY[trackId][trackIndex] - (int) carY;
		} else {
			movingForward = false;
			wallX[1][0] = edgeAX[trackId][trackIndex] - (int) carX;
			wallX[1][1] = edgeAX[trackId][trackIndex - 1] - (int) carX;
			wallY[1][0] = edgeAY[trackId][trackIndex] - (int) carY;
			wallY[1][1] = edgeAY[trackId][trackIndex - 1] - (int) carY;
			wallX[0][0] = edgeBX[trackId][trackIndex] - (int) carX;
			wallX[0][1] = edgeBX[trackId][trackIndex - 1] - (int) carX;
			wallY[0][0] = edgeBY[trackId][trackIndex] - (int) carY;
			wallY[0][1] = edgeBY[trackId][trackIndex - 1] - (int) carY;
		}
		// forwardTrack is assigned only here and records which way the race runs through the
		// tables. movingForward is recomputed every frame and differs from it when the car turns
		// round.
		forwardTrack = movingForward;
		nearestDistA = 1000000;
		// Finds the lane point nearest the player's start for rival A, by squared distance; the
		// rivals start beside the player.
		for (int index = 0; index < laneAX[trackId].length; index++) {
			int distance = (int) ((laneAX[trackId][index] - carX) * (laneAX[trackId][index] - carX)
					+ (laneAY[trackId][index] - carY) * (laneAY[trackId][index] - carY));
			if (nearestDistA >= distance) {
				nearestDistA = distance;
				laneIndexA = index;
			}
		}
		car1Group.getOrientation(orientationA);
		car1Group.getTranslation(positionA);
		// The rivals' starting facing is taken as +Y, or -Y in a reversed race.
		dirX = 0.0F;
		if (Bimmer.getInstance().reversed) {
			dirY = -1.0F;
		} else {
			dirY = 1.0F;
		}
		// If the nearest lane point lies ahead of the rival along that facing, the index steps
		// back so it names the last point passed. On a forward race that is -1, wrapping from 0 to
		// the last index; on a reversed race it is +1, wrapping from the last index to 0.
		if (forwardTrack) {
			if ((laneAX[trackId][laneIndexA] - positionA[0]) * dirX + (laneAY[trackId][laneIndexA] - positionA[1]) * dirY > 0.0F) {
				if (laneIndexA != 0) {
					laneIndexA--;
				} else {
					laneIndexA = laneAX[trackId].length - 1;
				}
			}
		} else if ((laneAX[trackId][laneIndexA] - positionA[0]) * dirX + (laneAY[trackId][laneIndexA] - positionA[1]) * dirY > 0.0F) {
			if (laneIndexA != laneAX[trackId].length - 1) {
				laneIndexA++;
			} else {
				laneIndexA = 0;
			}
		}
		nearestDistA = 1000000;
		for (int index = 0; index < laneBX[trackId].length; index++) {
			int distance = (int) ((laneBX[trackId][index] - carX) * (laneBX[trackId][index] - carX)
					+ (laneBY[trackId][index] - carY) * (laneBY[trackId][index] - carY));
			if (nearestDistA >= distance) {
				nearestDistA = distance;
				laneIndexB = index;
			}
		}
		car2Group.getOrientation(orientationB);
		car2Group.getTranslation(positionB);
		dirXB = 0.0F;
		if (Bimmer.getInstance().reversed) {
			dirYB = -1.0F;
		} else {
			dirYB = 1.0F;
		}
		if (forwardTrack) {
			if ((laneBX[trackId][laneIndexB] - positionB[0]) * dirXB + (laneBY[trackId][laneIndexB] - positionB[1]) * dirYB > 0.0F) {
				if (laneIndexB != 0) {
					laneIndexB--;
				} else {
					laneIndexB = laneBX[trackId].length - 1;
				}
			}
		} else if ((laneBX[trackId][laneIndexB] - positionB[0]) * dirXB + (laneBY[trackId][laneIndexB] - positionB[1]) * dirYB > 0.0F) {
			if (laneIndexB != laneBX[trackId].length - 1) {
				laneIndexB++;
			} else {
				laneIndexB = 0;
			}
		}
		// Starting sign for each track and direction: sign 10 on track 1 (9 reversed), sign 1 on
		// track 2 (0 reversed), and sign 8 on track 3 either way.
		if (!Bimmer.getInstance().reversed) {
			if (trackId + 1 == 1) {
				signIndex = 10;
			}
			if (trackId + 1 == 2) {
				signIndex = 1;
			}
			if (trackId + 1 == 3) {
				signIndex = 8;
			}
		} else {
			if (trackId + 1 == 1) {
				signIndex = 9;
			}
			if (trackId + 1 == 2) {
				signIndex = 0;
			}
			if (trackId + 1 == 3) {
				signIndex = 8;
			}
		}
		// turn the first rival towards its next lane point
		if (forwardTrack) {
			// vectorNorm is |dir| times |offset to target| in a single square root, so cosDelta
			// and sinDelta are the cosine and signed sine of the angle from the facing to the
			// target. Example: dir (0,1) and offset (1,1) give norm 1.414, cos 0.707 and sin
			// -0.707, a clockwise turn of 45 degrees.
			vectorNorm = (float) Math.sqrt((dirX * dirX + dirY * dirY) * ((laneAX[trackId][laneIndexA + 1] - positionA[0])
					* (laneAX[trackId][laneIndexA + 1] - positionA[0])
					+ (laneAY[trackId][laneIndexA + 1] - positionA[1]) * (laneAY[trackId][laneIndexA + 1] - positionA[1])));
			cosDelta = ((laneAX[trackId][laneIndexA + 1] - positionA[0]) * dirX
					+ (laneAY[trackId][laneIndexA + 1] - positionA[1]) * dirY) / vectorNorm;
			sinDelta = (dirX * (laneAY[trackId][laneIndexA + 1] - positionA[1])
					- (laneAX[trackId][laneIndexA + 1] - positionA[0]) * dirY) / vectorNorm;
			// After the turn, the stored facing becomes the vector to that next point, and later
			// angle steps are measured from it.
			laneNextA = laneIndexA + 1;
			car1Group.getTranslation(positionA);
			dirX = laneAX[trackId][laneNextA] - positionA[0];
			dirY = laneAY[trackId][laneNextA] - positionA[1];
		} else {
			vectorNorm = (float) Math.sqrt((dirX * dirX + dirY * dirY) * ((laneAX[trackId][laneIndexA - 1] - positionA[0])
					* (laneAX[trackId][laneIndexA - 1] - positionA[0])
					+ (laneAY[trackId][laneIndexA - 1] - positionA[1]) * (laneAY[trackId][laneIndexA - 1] - positionA[1])));
			cosDelta = ((laneAX[trackId][laneIndexA - 1] - positionA[0]) * dirX
					+ (laneAY[trackId][laneIndexA - 1] - positionA[1]) * dirY) / vectorNorm;
			sinDelta = (dirX * (laneAY[trackId][laneIndexA - 1] - positionA[1])
					- (laneAX[trackId][laneIndexA - 1] - positionA[0]) * dirY) / vectorNorm;
			laneBackA = laneIndexA - 1;
			car1Group.getTranslation(positionA);
			dirX = laneAX[trackId][laneBackA] - positionA[0];
			dirY = laneAY[trackId][laneBackA] - positionA[1];
		}
		// Builds a rotation about Z as a row-major 4x4 matrix, the layout Transform.set reads.
		// Post-multiplying it applies the rotation in the group's local frame, so the car turns in
		// place about its own origin and vertical axis.
		for (int index = 0; index < 16; index++) {
			matrixA[index] = 0.0F;
		}
		matrixA[0] = cosDelta;
		matrixA[1] = -sinDelta;
		matrixA[4] = sinDelta;
		matrixA[5] = cosDelta;
		matrixA[10] = 1.0F;
		matrixA[15] = 1.0F;
		car1Group.getTransform(transformA);
		tmpTransformA.set(matrixA);
		transformA.postMultiply(tmpTransformA);
		car1Group.setTransform(transformA);
		car1Group.getOrientation(orientationA);
		cornerA = false;
		// turn the second rival towards its next lane point
		if (forwardTrack) {
			vectorNorm = (float) Math.sqrt((dirXB * dirXB + dirYB * dirYB) * ((laneBX[trackId][laneIndexB + 1] - positionB[0])
					* (laneBX[trackId][laneIndexB + 1] - positionB[0])
					+ (laneBY[trackId][laneIndexB + 1] - positionB[1]) * (laneBY[trackId][laneIndexB + 1] - positionB[1])));
			cosDelta = ((laneBX[trackId][laneIndexB + 1] - positionB[0]) * dirXB
					+ (laneBY[trackId][laneIndexB + 1] - positionB[1]) * dirYB) / vectorNorm;
			sinDelta = (dirXB * (laneBY[trackId][laneIndexB + 1] - positionB[1])
					- (laneBX[trackId][laneIndexB + 1] - positionB[0]) * dirYB) / vectorNorm;
			laneNextB = laneIndexB + 1;
			car2Group.getTranslation(positionB);
			dirXB = laneBX[trackId][laneNextB] - positionB[0];
			dirYB = laneBY[trackId][laneNextB] - positionB[1];
		} else {
			vectorNorm = (float) Math.sqrt((dirXB * dirXB + dirYB * dirYB) * ((laneBX[trackId][laneIndexB - 1] - positionB[0])
					* (laneBX[trackId][laneIndexB - 1] - positionB[0])
					+ (laneBY[trackId][laneIndexB - 1] - positionB[1]) * (laneBY[trackId][laneIndexB - 1] - positionB[1])));
			cosDelta = ((laneBX[trackId][laneIndexB - 1] - positionB[0]) * dirXB
					+ (laneBY[trackId][laneIndexB - 1] - positionB[1]) * dirYB) / vectorNorm;
			sinDelta = (dirXB * (laneBY[trackId][laneIndexB - 1] - positionB[1])
					- (laneBX[trackId][laneIndexB - 1] - positionB[0]) * dirYB) / vectorNorm;
			laneBackB = laneIndexB - 1;
			car2Group.getTranslation(positionB);
			dirXB = laneBX[trackId][laneBackB] - positionB[0];
			dirYB = laneBY[trackId][laneBackB] - positionB[1];
		}
		for (int index = 0; index < 16; index++) {
			matrixB[index] = 0.0F;
		}
		matrixB[0] = cosDelta;
		matrixB[1] = -sinDelta;
		matrixB[4] = sinDelta;
		matrixB[5] = cosDelta;
		matrixB[10] = 1.0F;
		matrixB[15] = 1.0F;
		car2Group.getTransform(transformB);
		tmpTransformB.set(matrixB);
		transformB.postMultiply(tmpTransformB);
		car2Group.setTransform(transformB);
		car2Group.getOrientation(orientationB);
		cornerB = false;
		// Sets the player's acceleration per frame and top speed by model. The police option is
		// checked last and overrides both.
		if (Bimmer.getInstance().carModel == "M346") {
			accelStep = 0.05F;
			maxSpeed = 5.75F;
		}
		if (Bimmer.getInstance().carModel == "M3") {
			accelStep = 0.08F;
			maxSpeed = 6.0F;
		}
		if (Bimmer.getInstance().carModel == "M539") {
			accelStep = 0.11F;
			maxSpeed = 6.25F;
		}
		if (Bimmer.getInstance().carModel == "M5") {
			accelStep = 0.14F;
			maxSpeed = 6.5F;
		}
		if (Bimmer.getInstance().carModel == "M6") {
			accelStep = 0.16F;
			maxSpeed = 6.75F;
		}
		if (Bimmer.getInstance().carModel == "M3" && Bimmer.getInstance().policeCar) {
			accelStep = 0.18F;
			maxSpeed = 7.5F;
		}
	}

	/**
	 * Reads the active camera's projection into projection[]. Type 48 is Camera.GENERIC, for which
	 * the aspect branch is skipped; after setPerspective, projection[1] holds the aspect ratio.
	 */
	private void updateViewport() {
		viewWidth = getHeight();
		viewHeight = getHeight();
		activeCamera = scene.getActiveCamera();
		int projectionType;
		if ((projectionType = activeCamera.getProjection(projection)) != 48) {
			aspectRatio = viewWidth / viewHeight;
			if (aspectRatio < projection[1]) {
				viewHeight = (int) (viewWidth / projection[1]);
				getHeight();
			} else {
				viewWidth = (int) (viewHeight * projection[1]);
				getWidth();
			}
		}
		// An M3G camera looks down its local -Z axis. A 90-degree turn about X makes it look along
		// world +Y with +Z up, so later postRotate calls about the camera's Y axis turn it about
		// the world vertical.
		camera.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
	}

	// one game frame: laps, rivals, collisions, steering, camera and HUD
	protected final void paint(Graphics graphics) {
		// The camera backs off as speed rises: speed 6 gives 4.5 x 1.2 = 5.4 units.
		cameraDistance = 4.5F * (1.0F + speed / 30.0F);
		// A rival stops moving once its accumulated distance passes a per-track finish total.
		// These totals are checked only when trackId is 1 or 2.
		if (trackId == 2) {
			if (distanceB >= 6180.0F) {
				finishedSecond = true;
			}
			if (distanceA >= 6100.0F) {
				finishedFirst = true;
			}
		}
		if (trackId == 1) {
			if (distanceB >= 6110.0F) {
				finishedSecond = true;
			}
			if (distanceA >= 6160.0F) {
				finishedFirst = true;
			}
		}
		// A lap counts when more than 2500 distance units have been covered since the last lap and
		// the car is inside the band 0 < carY < 7. With lapCount 1 the lap time always becomes the
		// best lap; later laps keep the smaller time. With lapCount 2 the race ends: raceStarted
		// goes false, which stops the timer and the rivals, and the finish menu opens.
		if (!menuOpen) {
			if (lapDistance > 2500.0F && carY < 7.0F && carY > 0.0F) {
				if (lapCount < 2) {
					lapDelta = elapsedSeconds - lapStartSeconds;
					if (lapCount != 1) {
						if (lapDelta < bestLapSeconds) {
							bestLapSeconds = lapDelta;
						}
					} else {
						bestLapSeconds = elapsedSeconds - lapStartSeconds;
					}
					lapStartSeconds = elapsedSeconds;
					lapCount++;
					lapDistance = 0.0F;
				} else {
					lapDelta = elapsedSeconds - lapStartSeconds;
					if (lapCount != 1) {
						if (lapDelta < bestLapSeconds) {
							bestLapSeconds = lapDelta;
						}
					} else {
						bestLapSeconds = elapsedSeconds - lapStartSeconds;
					}
					lapStartSeconds = elapsedSeconds;
					raceStarted = false;
					menuOpen = true;
					lapDone = true;
				}
			}
		} else {
			// Runs on the first finished frame only, and only when prizes are on. The stored score
			// is two bytes, hundreds and remainder, so {3, 47} reads as 347. First place adds 15,
			// second 10 and third 5, so a win turns {3, 47} into {3, 62} before the record is
			// saved.
			if (finishFrames == 0 && !Bimmer.getInstance().noPrize) {
				int points = SaveStore.getInstance().saveData[0] * 100 + SaveStore.getInstance().saveData[1];
				if (place == 1) {
					points += 15;
					texts.addScore(15);
					texts.setPlace(1);
					SaveStore.getInstance().saveData[0] = (byte) (points / 100);
					SaveStore.getInstance().saveData[1] = (byte) (points % 100);
				}
				if (place == 2) {
					points += 10;
					texts.addScore(10);
					texts.setPlace(2);
					SaveStore.getInstance().saveData[0] = (byte) (points / 100);
					SaveStore.getInstance().saveData[1] = (byte) (points % 100);
				}
				if (place == 3) {
					points += 5;
					texts.addScore(5);
					texts.setPlace(3);
					SaveStore.getInstance().saveData[0] = (byte) (points / 100);
					SaveStore.getInstance().saveData[1] = (byte) (points % 100);
				}
				SaveStore.getInstance().saveRecord();
			}
			// Counting frames past the finish stops the prize from being paid twice. While the
			// menu is open, the player's car is held at speed 0.
			finishFrames++;
			speed = 0.0F;
		}
		// cosHeading and sinHeading point along heading plus this frame's yawRate and drive the
		// movement. cosAngle and sinAngle use heading alone and serve the direction and alignment
		// tests.
		cosHeading = Math.cos(Math.toRadians(heading + yawRate));
		sinHeading = Math.sin(Math.toRadians(heading + yawRate));
		cosAngle = Math.cos(Math.toRadians(heading));
		sinAngle = Math.sin(Math.toRadians(heading));
		nearestDistA = 1000;
		nearestDistB = 1000;
		// Temporarily moves the car (speed + 3) units ahead so the segment and wall tests look
		// slightly forward. The offset is removed before the rival collisions, added again before
		// the wall test and removed after it, so the real move further down starts from the
		// frame's original position.
		carX += (float) ((speed + 3.0F) * cosHeading);
		carY += (float) ((speed + 3.0F) * sinHeading);
		// movingForward is whether the heading points along edge A's current segment, meaning a
		// non-negative dot product. The stop sign shows when that disagrees with forwardTrack,
		// that is, when the car faces against the race direction.
		if (forwardTrack) {
			if ((edgeAX[trackId][nextIndex] - edgeAX[trackId][trackIndex]) * cosAngle
					+ (edgeAY[trackId][nextIndex] - edgeAY[trackId][trackIndex]) * sinAngle < 0.0) {
				movingForward = false;
				showSignStop = true;
			} else {
				movingForward = true;
				showSignStop = false;
			}
		} else if ((edgeAX[trackId][nextIndex] - edgeAX[trackId][trackIndex]) * cosAngle
				+ (edgeAY[trackId][nextIndex] - edgeAY[trackId][trackIndex]) * sinAngle < 0.0) {
			movingForward = false;
			showSignStop = false;
		} else {
			movingForward = true;
			showSignStop = true;
		}
		// advance the track segment when the car crosses a segment boundary
		if (forwardTrack) {
			if (movingForward) {
				// The 2D cross product of (car - B[n]) and (A[n] - B[n]) changes sign as the car
				// passes the line from edge B to edge A at point n. Example: B (0,0), A (0,10) and
				// car (2,5) give 2*10 - 5*0 = 20 >= 0, so the car is past the line; at (-2,5) the
				// product is -20 and the index stays.
				if ((int) ((carX - edgeBX[trackId][nextIndex]) * (edgeAY[trackId][nextIndex] - edgeBY[trackId][nextIndex])
						- (carY - edgeBY[trackId][nextIndex]) * (edgeAX[trackId][nextIndex] - edgeBX[trackId][nextIndex])) >= 0) {
					if (trackIndex == edgeBX[trackId].length - 1) {
						trackIndex = 0;
					} else {
						trackIndex++;
					}
				}
			} else {
				// Backing up in a forward race, the car leaves segment trackIndex when it
				// recrosses that segment's starting line (cross product <= 0), and the index wraps
				// from 0 to the last point.
				if ((int) ((carX - edgeBX[trackId][trackIndex]) * (edgeAY[trackId][trackIndex] - edgeBY[trackId][trackIndex])
						- (carY - edgeBY[trackId][trackIndex]) * (edgeAX[trackId][trackIndex] - edgeBX[trackId][trackIndex])) <= 0) {
					if (trackIndex == 0) {
						trackIndex = edgeBX[trackId].length - 1;
					} else {
						trackIndex--;
					}
				}
			}
		} else if (!movingForward) {
			// A reversed race walks the table downward, so the line at trackIndex is the next one
			// the car must cross.
			if ((int) ((carX - edgeBX[trackId][trackIndex]) * (edgeAY[trackId][trackIndex] - edgeBY[trackId][trackIndex])
					- (carY - edgeBY[trackId][trackIndex]) * (edgeAX[trackId][trackIndex] - edgeBX[trackId][trackIndex])) <= 0) {
				if (trackIndex == 0) {
					trackIndex = edgeBX[trackId].length - 1;
				} else {
					trackIndex--;
				}
			}
		} else {
			if ((int) ((carX - edgeBX[trackId][trackIndex]) * (edgeAY[trackId][trackIndex] - edgeBY[trackId][trackIndex])
					- (carY - edgeBY[trackId][trackIndex]) * (edgeAX[trackId][trackIndex] - edgeBX[trackId][trackIndex])) >= 0) {
				if (trackIndex == edgeBX[trackId].length - 1) {
					trackIndex = 0;
				} else {
					trackIndex++;
				}
			}
		}
		// nextIndex and prevIndex wrap around the closed loop: on track 1, with 29 points, index
		// 28 has next 0 and previous 27, and index 0 has previous 28.
		if (trackIndex == 0) {
			nextIndex = 1;
			prevIndex = edgeBX[trackId].length - 1;
		} else if (trackIndex == edgeBX[trackId].length - 1) {
			nextIndex = 0;
			prevIndex = edgeBX[trackId].length - 2;
		} else {
			nextIndex = trackIndex + 1;
			prevIndex = trackIndex - 1;
		}
		// Rebuilds both wall segments around the new index, relative to the car. The edges and
		// endpoint order are swapped with the direction so the sign test below reads the same way
		// in each case.
		if (forwardTrack) {
			if (movingForward) {
				wallX[1][0] = edgeBX[trackId][trackIndex] - (int) carX;
				wallX[1][1] = edgeBX[trackId][nextIndex] - (int) carX;
				wallY[1][0] = edgeBY[trackId][trackIndex] - (int) carY;
				wallY[1][1] = edgeBY[trackId][nextIndex] - (int) carY;
				wallX[0][0] = edgeAX[trackId][trackIndex] - (int) carX;
				wallX[0][1] = edgeAX[trackId][nextIndex] - (int) carX;
				wallY[0][0] = edgeAY[trackId][trackIndex] - (int) carY;
				wallY[0][1] = edgeAY[trackId][nextIndex] - (int) carY;
			} else {
				wallX[1][0] = edgeAX[trackId][nextIndex] - (int) carX;
				wallX[1][1] = edgeAX[trackId][trackIndex] - (int) carX;
				wallY[1][0] = edgeAY[trackId][nextIndex] - (int) carY;
				wallY[1][1] = edgeAY[trackId][trackIndex] - (int) carY;
				wallX[0][0] = edgeBX[trackId][nextIndex] - (int) carX;
				wallX[0][1] = edgeBX[trackId][trackIndex] - (int) carX;
				wallY[0][0] = edgeBY[trackId][nextIndex] - (int) carY;
				wallY[0][1] = edgeBY[trackId][trackIndex] - (int) carY;
			}
		} else if (!movingForward) {
			wallX[1][1] = edgeAX[trackId][trackIndex] - (int) carX;
			wallX[1][0] = edgeAX[trackId][nextIndex] - (int) carX;
			wallY[1][1] = edgeAY[trackId][trackIndex] - (int) carY;
			wallY[1][0] = edgeAY[trackId][nextIndex] - (int) carY;
			wallX[0][1] = edgeBX[trackId][trackIndex] - (int) carX;
			wallX[0][0] = edgeBX[trackId][nextIndex] - (int) carX;
			wallY[0][1] = edgeBY[trackId][trackIndex] - (int) carY;
			wallY[0][0] = edgeBY[trackId][nextIndex] - (int) carY;
		} else {
			wallX[1][0] = edgeBX[trackId][prevIndex] - (int) carX;
			wallX[1][1] = edgeBX[trackId][trackIndex] - (int) carX;
			wallY[1][0] = edgeBY[trackId][prevIndex] - (int) carY;
			wallY[1][1] = edgeBY[trackId][trackIndex] - (int) carY;
			wallX[0][0] = edgeAX[trackId][prevIndex] - (int) carX;
			wallX[0][1] = edgeAX[trackId][trackIndex] - (int) carX;
			wallY[0][0] = edgeAY[trackId][prevIndex] - (int) carY;
			wallY[0][1] = edgeAY[trackId][trackIndex] - (int) carY;
		}
		// first rival follows its lane; turn points are taken as an arc over several frames
		if (raceStarted && !finishedFirst) {
			// Rival speed rises by accelA per frame while it is below topSpeedA, so it can end up
			// to one step above the top speed. distanceA adds the speed every frame, and it is the
			// value that finishing and placing compare.
			if (speedA < topSpeedA) {
				speedA += accelA;
			}
			distanceA += speedA;
			// Off a corner, the rival heads straight for the next lane point unless that point is
			// a corner marker.
			if (!cornerA) {
				if (forwardTrack) {
					if (laneATurns[trackId][laneNextA] == 0) {
						segmentLengthA = (int) Math.sqrt((laneAX[trackId][laneNextA] - positionA[0]) * (laneAX[trackId][laneNextA] - positionA[0])
								+ (laneAY[trackId][laneNextA] - positionA[1]) * (laneAY[trackId][laneNextA] - positionA[1]));
						// Steps speedA units toward the point. If the point is closer than one
						// step, the rival snaps onto it and both indices advance, with laneNextA
						// wrapping to 0 after the last point. segmentLengthA is truncated to int,
						// so the step is a little longer than speedA when the length is not whole.
						if (segmentLengthA >= speedA) {
							positionA[0] = positionA[0] + (laneAX[trackId][laneNextA] - positionA[0]) * speedA / segmentLengthA;
							positionA[1] = positionA[1] + (laneAY[trackId][laneNextA] - positionA[1]) * speedA / segmentLengthA;
							car1Group.setTranslation(positionA[0], positionA[1], 0.0F);
						} else {
							positionA[0] = laneAX[trackId][laneNextA];
							positionA[1] = laneAY[trackId][laneNextA];
							car1Group.setTranslation(positionA[0], positionA[1], 0.0F);
							if (laneIndexA < laneAX[trackId].length - 2) {
								laneIndexA++;
								laneNextA++;
							} else if (laneIndexA == laneAX[trackId].length - 2) {
								laneIndexA = laneAX[trackId].length - 1;
								laneNextA = 0;
							} else {
								laneIndexA = 0;
								laneNextA++;
							}
						}
					} else {
						// Entering a corner: the arc runs from laneIndexA to the point two ahead,
						// past the corner, with wrapping. Its frame count is the straight distance
						// between those two points divided by the current speed, written over the
						// marker; for example, 30 units at speed 3 gives 10 frames.
						cornerA = true;
						turnStepA = 1;
						if (laneIndexA < laneAX[trackId].length - 2) {
							laneTargetA = laneIndexA + 2;
						} else if (laneIndexA == laneAX[trackId].length - 2) {
							laneTargetA = 0;
						} else {
							laneTargetA = 1;
						}
						segmentLengthA = (int) Math.sqrt((laneAX[trackId][laneTargetA] - laneAX[trackId][laneIndexA]) * (laneAX[trackId][laneTargetA] - laneAX[trackId][laneIndexA])
								+ (laneAY[trackId][laneTargetA] - laneAY[trackId][laneIndexA]) * (laneAY[trackId][laneTargetA] - laneAY[trackId][laneIndexA]));
						if (speedA != 0.0F) {
							laneATurns[trackId][laneNextA] = (int) (segmentLengthA / speedA);
						}
					}
				} else if (laneATurns[trackId][laneBackA] == 0) {
					// In a reversed race the same walk heads for laneBackA, the point before
					// laneIndexA, and the indices wrap downward.
					segmentLengthA = (int) Math.sqrt((laneAX[trackId][laneBackA] - positionA[0]) * (laneAX[trackId][laneBackA] - positionA[0])
							+ (laneAY[trackId][laneBackA] - positionA[1]) * (laneAY[trackId][laneBackA] - positionA[1]));
					if (segmentLengthA >= speedA) {
						positionA[0] = positionA[0] + (laneAX[trackId][laneBackA] - positionA[0]) * speedA / segmentLengthA;
						positionA[1] = positionA[1] + (laneAY[trackId][laneBackA] - positionA[1]) * speedA / segmentLengthA;
						car1Group.setTranslation(positionA[0], positionA[1], 0.0F);
					} else {
						positionA[0] = laneAX[trackId][laneBackA];
						positionA[1] = laneAY[trackId][laneBackA];
						car1Group.setTranslation(positionA[0], positionA[1], 0.0F);
						if (laneIndexA > 1) {
							laneIndexA--;
							laneBackA--;
						} else if (laneIndexA == 1) {
							laneIndexA = 0;
							laneBackA = laneAX[trackId].length - 1;
						} else {
							laneIndexA = laneAX[trackId].length - 1;
							laneBackA--;
						}
					}
				} else {
					// A reversed corner ends two points behind laneIndexA, and its frame count is
					// stored at laneBackA.
					cornerA = true;
					turnStepA = 1;
					if (laneIndexA > 1) {
						laneBackTargetA = laneIndexA - 2;
					} else if (laneIndexA == 1) {
						laneBackTargetA = laneAX[trackId].length - 1;
					} else {
						laneBackTargetA = laneAX[trackId].length - 2;
					}
					segmentLengthA = (int) Math.sqrt((laneAX[trackId][laneBackTargetA] - laneAX[trackId][laneIndexA]) * (laneAX[trackId][laneBackTargetA] - laneAX[trackId][laneIndexA])
							+ (laneAY[trackId][laneBackTargetA] - laneAY[trackId][laneIndexA]) * (laneAY[trackId][laneBackTargetA] - laneAY[trackId][laneIndexA]));
					if (speedA != 0.0F) {
						laneATurns[trackId][laneBackA] = (int) (segmentLengthA / speedA);
					}
				}
			}
			// Cornering: each frame the rival aims at the corner point shifted toward the exit
			// point by turnStepA/N of the way. Over N frames the aim sweeps from the corner to the
			// exit, so the rival traces a curve inside the corner. The group turns by the angle
			// between the previous aim (dirX, dirY) and the new one, then moves speedA along the
			// new aim.
			if (cornerA && forwardTrack) {
				// On the first step, dir still holds the facing left from the straight part, which
				// is the right starting point for the angle.
				if (turnStepA != 1) {
					dirX = turnVecX;
					dirY = turnVecY;
				}
				turnVecX = laneAX[trackId][laneNextA] - positionA[0] + (laneAX[trackId][laneTargetA] - laneAX[trackId][laneNextA]) * turnStepA / laneATurns[trackId][laneNextA];
				turnVecY = laneAY[trackId][laneNextA] - positionA[1] + (laneAY[trackId][laneTargetA] - laneAY[trackId][laneNextA]) * turnStepA / laneATurns[trackId][laneNextA];
				for (int index = 0; index < 16; index++) {
					matrixA[index] = 0.0F;
				}
				vectorNorm = (float) Math.sqrt((dirX * dirX + dirY * dirY) * (turnVecX * turnVecX + turnVecY * turnVecY));
				cosDelta = (turnVecX * dirX + turnVecY * dirY) / vectorNorm;
				sinDelta = (dirX * turnVecY - turnVecX * dirY) / vectorNorm;
				matrixA[0] = cosDelta;
				matrixA[1] = -sinDelta;
				matrixA[4] = sinDelta;
				matrixA[5] = cosDelta;
				matrixA[10] = 1.0F;
				matrixA[15] = 1.0F;
				car1Group.getTransform(transformA);
				tmpTransformA.set(matrixA);
				transformA.postMultiply(tmpTransformA);
				car1Group.setTransform(transformA);
				turnNorm = (float) Math.sqrt(turnVecX * turnVecX + turnVecY * turnVecY);
				positionA[0] += turnVecX * speedA / turnNorm;
				positionA[1] += turnVecY * speedA / turnNorm;
				car1Group.setTranslation(positionA[0], positionA[1], 0.0F);
				// After N steps the rival leaves the corner and both indices jump two points. Near
				// the end they wrap: from len-3 to (len-1, 0), from len-2 to (0, 1), and from
				// len-1 to (1, 2). The rival then turns to face its new next point.
				if (turnStepA < laneATurns[trackId][laneNextA]) {
					turnStepA++;
				} else {
					cornerA = false;
					dirX = turnVecX;
					dirY = turnVecY;
					if (laneIndexA < laneAX[trackId].length - 3) {
						laneIndexA += 2;
						laneNextA += 2;
					} else if (laneIndexA == laneAX[trackId].length - 3) {
						laneIndexA = laneAX[trackId].length - 1;
						laneNextA = 0;
					} else if (laneIndexA == laneAX[trackId].length - 2) {
						laneIndexA = 0;
						laneNextA = 1;
					} else {
						laneIndexA = 1;
						laneNextA = 2;
					}
					turnVecX = laneAX[trackId][laneNextA] - positionA[0];
					turnVecY = laneAY[trackId][laneNextA] - positionA[1];
					for (int index = 0; index < 16; index++) {
						matrixA[index] = 0.0F;
					}
					vectorNorm = (float) Math.sqrt((dirX * dirX + dirY * dirY) * (turnVecX * turnVecX + turnVecY * turnVecY));
					cosDelta = (turnVecX * dirX + turnVecY * dirY) / vectorNorm;
					sinDelta = (dirX * turnVecY - turnVecX * dirY) / vectorNorm;
					matrixA[0] = cosDelta;
					matrixA[1] = -sinDelta;
					matrixA[4] = sinDelta;
					matrixA[5] = cosDelta;
					matrixA[10] = 1.0F;
					matrixA[15] = 1.0F;
					car1Group.getTransform(transformA);
					tmpTransformA.set(matrixA);
					transformA.postMultiply(tmpTransformA);
					car1Group.setTransform(transformA);
					dirX = turnVecX;
					dirY = turnVecY;
				}
			}
			// Mirror of the cornering above for a reversed race. The indices step down by two,
			// wrapping from 2 to (0, len-1), from 1 to (len-1, len-2) and from 0 to (len-2,
			// len-3).
			if (cornerA && !forwardTrack) {
				if (turnStepA != 1) {
					dirX = turnVecX;
					dirY = turnVecY;
				}
				turnVecX = laneAX[trackId][laneBackA] - positionA[0] + (laneAX[trackId][laneBackTargetA] - laneAX[trackId][laneBackA]) * turnStepA / laneATurns[trackId][laneBackA];
				turnVecY = laneAY[trackId][laneBackA] - positionA[1] + (laneAY[trackId][laneBackTargetA] - laneAY[trackId][laneBackA]) * turnStepA / laneATurns[trackId][laneBackA];
				for (int index = 0; index < 16; index++) {
					matrixA[index] = 0.0F;
				}
				vectorNorm = (float) Math.sqrt((dirX * dirX + dirY * dirY) * (turnVecX * turnVecX + turnVecY * turnVecY));
				cosDelta = (turnVecX * dirX + turnVecY * dirY) / vectorNorm;
				sinDelta = (dirX * turnVecY - turnVecX * dirY) / vectorNorm;
				matrixA[0] = cosDelta;
				matrixA[1] = -sinDelta;
				matrixA[4] = sinDelta;
				matrixA[5] = cosDelta;
				matrixA[10] = 1.0F;
				matrixA[15] = 1.0F;
				car1Group.getTransform(transformA);
				tmpTransformA.set(matrixA);
				transformA.postMultiply(tmpTransformA);
				car1Group.setTransform(transformA);
				turnNorm = (float) Math.sqrt(turnVecX * turnVecX + turnVecY * turnVecY);
				positionA[0] += turnVecX * speedA / turnNorm;
				positionA[1] += turnVecY * speedA / turnNorm;
				car1Group.setTranslation(positionA[0], positionA[1], 0.0F);
				if (turnStepA < laneATurns[trackId][laneBackA]) {
					turnStepA++;
				} else {
					cornerA = false;
					dirX = turnVecX;
					dirY = turnVecY;
					if (laneIndexA > 2) {
						laneIndexA -= 2;
						laneBackA -= 2;
					} else if (laneIndexA == 2) {
						laneIndexA = 0;
						laneBackA = laneAX[trackId].length - 1;
					} else if (laneIndexA == 1) {
						laneIndexA = laneAX[trackId].length - 1;
						laneBackA = laneAX[trackId].length - 2;
					} else {
						laneIndexA = laneAX[trackId].length - 2;
						laneBackA = laneAX[trackId].length - 3;
					}
					turnVecX = laneAX[trackId][laneBackA] - positionA[0];
					turnVecY = laneAY[trackId][laneBackA] - positionA[1];
					for (int index = 0; index < 16; index++) {
						matrixA[index] = 0.0F;
					}
					vectorNorm = (float) Math.sqrt((dirX * dirX + dirY * dirY) * (turnVecX * turnVecX + turnVecY * turnVecY));
					cosDelta = (turnVecX * dirX + turnVecY * dirY) / vectorNorm;
					sinDelta = (dirX * turnVecY - turnVecX * dirY) / vectorNorm;
					matrixA[0] = cosDelta;
					matrixA[1] = -sinDelta;
					matrixA[4] = sinDelta;
					matrixA[5] = cosDelta;
					matrixA[10] = 1.0F;
					matrixA[15] = 1.0F;
					car1Group.getTransform(transformA);
					tmpTransformA.set(matrixA);
					transformA.postMultiply(tmpTransformA);
					car1Group.setTransform(transformA);
					dirX = turnVecX;
					dirY = turnVecY;
				}
			}
		}
		// second rival, same as the first on its own lane
		if (raceStarted && !finishedSecond) {
			if (speedB < topSpeedB) {
				speedB += accelB;
			}
			distanceB += speedB;
			if (!cornerB) {
				if (forwardTrack) {
					if (laneBTurns[trackId][laneNextB] == 0) {
						segmentLengthB = (int) Math.sqrt((laneBX[trackId][laneNextB] - positionB[0]) * (laneBX[trackId][laneNextB] - positionB[0])
								+ (laneBY[trackId][laneNextB] - positionB[1]) * (laneBY[trackId][laneNextB] - positionB[1]));
						if (segmentLengthB >= speedB) {
							positionB[0] = positionB[0] + (laneBX[trackId][laneNextB] - positionB[0]) * speedB / segmentLengthB;
							positionB[1] = positionB[1] + (laneBY[trackId][laneNextB] - positionB[1]) * speedB / segmentLengthB;
							// Rival B rides at carZ - rideHeight while rival A stays at z 0,
							// matching how each group was placed in loadScene.
							car2Group.setTranslation(positionB[0], positionB[1], carZ - rideHeight);
						} else {
							positionB[0] = laneBX[trackId][laneNextB];
							positionB[1] = laneBY[trackId][laneNextB];
							car2Group.setTranslation(positionB[0], positionB[1], carZ - rideHeight);
							if (laneIndexB < laneBX[trackId].length - 2) {
								laneIndexB++;
								laneNextB++;
							} else if (laneIndexB == laneBX[trackId].length - 2) {
								laneIndexB = laneBX[trackId].length - 1;
								laneNextB = 0;
							} else {
								laneIndexB = 0;
								laneNextB++;
							}
						}
					} else {
						cornerB = true;
						turnStepB = 1;
						if (laneIndexB < laneBX[trackId].length - 2) {
							laneTargetB = laneIndexB + 2;
						} else if (laneIndexB == laneBX[trackId].length - 2) {
							laneTargetB = 0;
						} else {
							laneTargetB = 1;
						}
						segmentLengthB = (int) Math.sqrt((laneBX[trackId][laneTargetB] - laneBX[trackId][laneIndexB]) * (laneBX[trackId][laneTargetB] - laneBX[trackId][laneIndexB])
								+ (laneBY[trackId][laneTargetB] - laneBY[trackId][laneIndexB]) * (laneBY[trackId][laneTargetB] - laneBY[trackId][laneIndexB]));
						if (speedB != 0.0F) {
							laneBTurns[trackId][laneNextB] = (int) (segmentLengthB / speedB);
						}
					}
				} else if (laneBTurns[trackId][laneBackB] == 0) {
					segmentLengthB = (int) Math.sqrt((laneBX[trackId][laneBackB] - positionB[0]) * (laneBX[trackId][laneBackB] - positionB[0])
							+ (laneBY[trackId][laneBackB] - positionB[1]) * (laneBY[trackId][laneBackB] - positionB[1]));
					if (segmentLengthB >= speedB) {
						positionB[0] = positionB[0] + (laneBX[trackId][laneBackB] - positionB[0]) * speedB / segmentLengthB;
						positionB[1] = positionB[1] + (laneBY[trackId][laneBackB] - positionB[1]) * speedB / segmentLengthB;
						car2Group.setTranslation(positionB[0], positionB[1], carZ - rideHeight);
					} else {
						positionB[0] = laneBX[trackId][laneBackB];
						positionB[1] = laneBY[trackId][laneBackB];
						car2Group.setTranslation(positionB[0], positionB[1], carZ - rideHeight);
						if (laneIndexB > 1) {
							laneIndexB--;
							laneBackB--;
						} else if (laneIndexB == 1) {
							laneIndexB = 0;
							laneBackB = laneBX[trackId].length - 1;
						} else {
							laneIndexB = laneBX[trackId].length - 1;
							laneBackB--;
						}
					}
				} else {
					cornerB = true;
					turnStepB = 1;
					if (laneIndexB > 1) {
						laneBackTargetB = laneIndexB - 2;
					} else if (laneIndexB == 1) {
						laneBackTargetB = laneBX[trackId].length - 1;
					} else {
						laneBackTargetB = laneBX[trackId].length - 2;
					}
					segmentLengthB = (int) Math.sqrt((laneBX[trackId][laneBackTargetB] - laneBX[trackId][laneIndexB]) * (laneBX[trackId][laneBackTargetB] - laneBX[trackId][laneIndexB])
							+ (laneBY[trackId][laneBackTargetB] - laneBY[trackId][laneIndexB]) * (laneBY[trackId][laneBackTargetB] - laneBY[trackId][laneIndexB]));
					if (speedB != 0.0F) {
						laneBTurns[trackId][laneBackB] = (int) (segmentLengthB / speedB);
					}
				}
			}
			if (cornerB && forwardTrack) {
				if (turnStepB != 1) {
					dirXB = turnVecXB;
					dirYB = turnVecYB;
				}
				turnVecXB = laneBX[trackId][laneNextB] - positionB[0] + (laneBX[trackId][laneTargetB] - laneBX[trackId][laneNextB]) * turnStepB / laneBTurns[trackId][laneNextB];
				turnVecYB = laneBY[trackId][laneNextB] - positionB[1] + (laneBY[trackId][laneTargetB] - laneBY[trackId][laneNextB]) * turnStepB / laneBTurns[trackId][laneNextB];
				for (int index = 0; index < 16; index++) {
					matrixB[index] = 0.0F;
				}
				vectorNorm = (float) Math.sqrt((dirXB * dirXB + dirYB * dirYB) * (turnVecXB * turnVecXB + turnVecYB * turnVecYB));
				cosDelta = (turnVecXB * dirXB + turnVecYB * dirYB) / vectorNorm;
				sinDelta = (dirXB * turnVecYB - turnVecXB * dirYB) / vectorNorm;
				matrixB[0] = cosDelta;
				matrixB[1] = -sinDelta;
				matrixB[4] = sinDelta;
				matrixB[5] = cosDelta;
				matrixB[10] = 1.0F;
				matrixB[15] = 1.0F;
				car2Group.getTransform(transformB);
				tmpTransformB.set(matrixB);
				transformB.postMultiply(tmpTransformB);
				car2Group.setTransform(transformB);
				turnNormB = (float) Math.sqrt(turnVecXB * turnVecXB + turnVecYB * turnVecYB);
				positionB[0] += turnVecXB * speedB / turnNormB;
				positionB[1] += turnVecYB * speedB / turnNormB;
				car2Group.setTranslation(positionB[0], positionB[1], carZ - rideHeight);
				if (turnStepB < laneBTurns[trackId][laneNextB]) {
					turnStepB++;
				} else {
					cornerB = false;
					dirXB = turnVecXB;
					dirYB = turnVecYB;
					if (laneIndexB < laneBX[trackId].length - 3) {
						laneIndexB += 2;
						laneNextB += 2;
					} else if (laneIndexB == laneBX[trackId].length - 3) {
						laneIndexB = laneBX[trackId].length - 1;
						laneNextB = 0;
					} else if (laneIndexB == laneBX[trackId].length - 2) {
						laneIndexB = 0;
						laneNextB = 1;
					} else {
						laneIndexB = 1;
						laneNextB = 2;
					}
					turnVecXB = laneBX[trackId][laneNextB] - positionB[0];
					turnVecYB = laneBY[trackId][laneNextB] - positionB[1];
					for (int index = 0; index < 16; index++) {
						matrixB[index] = 0.0F;
					}
					vectorNorm = (float) Math.sqrt((dirXB * dirXB + dirYB * dirYB) * (turnVecXB * turnVecXB + turnVecYB * turnVecYB));
					cosDelta = (turnVecXB * dirXB + turnVecYB * dirYB) / vectorNorm;
					sinDelta = (dirXB * turnVecYB - turnVecXB * dirYB) / vectorNorm;
					matrixB[0] = cosDelta;
					matrixB[1] = -sinDelta;
					matrixB[4] = sinDelta;
					matrixB[5] = cosDelta;
					matrixB[10] = 1.0F;
					matrixB[15] = 1.0F;
					car2Group.getTransform(transformB);
					tmpTransformB.set(matrixB);
					transformB.postMultiply(tmpTransformB);
					car2Group.setTransform(transformB);
					dirXB = turnVecXB;
					dirYB = turnVecYB;
				}
			}
			if (cornerB && !forwardTrack) {
				if (turnStepB != 1) {
					dirXB = turnVecXB;
					dirYB = turnVecYB;
				}
				turnVecXB = laneBX[trackId][laneBackB] - positionB[0] + (laneBX[trackId][laneBackTargetB] - laneBX[trackId][laneBackB]) * turnStepB / laneBTurns[trackId][laneBackB];
				turnVecYB = laneBY[trackId][laneBackB] - positionB[1] + (laneBY[trackId][laneBackTargetB] - laneBY[trackId][laneBackB]) * turnStepB / laneBTurns[trackId][laneBackB];
				for (int index = 0; index < 16; index++) {
					matrixB[index] = 0.0F;
				}
				vectorNorm = (float) Math.sqrt((dirXB * dirXB + dirYB * dirYB) * (turnVecXB * turnVecXB + turnVecYB * turnVecYB));
				cosDelta = (turnVecXB * dirXB + turnVecYB * dirYB) / vectorNorm;
				sinDelta = (dirXB * turnVecYB - turnVecXB * dirYB) / vectorNorm;
				matrixB[0] = cosDelta;
				matrixB[1] = -sinDelta;
				matrixB[4] = sinDelta;
				matrixB[5] = cosDelta;
				matrixB[10] = 1.0F;
				matrixB[15] = 1.0F;
				car2Group.getTransform(transformB);
				tmpTransformB.set(matrixB);
				transformB.postMultiply(tmpTransformB);
				car2Group.setTransform(transformB);
				turnNormB = (float) Math.sqrt(turnVecXB * turnVecXB + turnVecYB * turnVecYB);
				positionB[0] += turnVecXB * speedB / turnNormB;
				positionB[1] += turnVecYB * speedB / turnNormB;
				car2Group.setTranslation(positionB[0], positionB[1], carZ - rideHeight);
				if (turnStepB < laneBTurns[trackId][laneBackB]) {
					turnStepB++;
				} else {
					cornerB = false;
					dirXB = turnVecXB;
					dirYB = turnVecYB;
					if (laneIndexB > 2) {
						laneIndexB -= 2;
						laneBackB -= 2;
					} else if (laneIndexB == 2) {
						laneIndexB = 0;
						laneBackB = laneBX[trackId].length - 1;
					} else if (laneIndexB == 1) {
						laneIndexB = laneBX[trackId].length - 1;
						laneBackB = laneBX[trackId].length - 2;
					} else {
						laneIndexB = laneBX[trackId].length - 2;
						laneBackB = laneBX[trackId].length - 3;
					}
					turnVecXB = laneBX[trackId][laneBackB] - positionB[0];
					turnVecYB = laneBY[trackId][laneBackB] - positionB[1];
					for (int index = 0; index < 16; index++) {
						matrixB[index] = 0.0F;
					}
					vectorNorm = (float) Math.sqrt((dirXB * dirXB + dirYB * dirYB) * (turnVecXB * turnVecXB + turnVecYB * turnVecYB));
					cosDelta = (turnVecXB * dirXB + turnVecYB * dirYB) / vectorNorm;
					sinDelta = (dirXB * turnVecYB - turnVecXB * dirYB) / vectorNorm;
					matrixB[0] = cosDelta;
					matrixB[1] = -sinDelta;
					matrixB[4] = sinDelta;
					matrixB[5] = cosDelta;
					matrixB[10] = 1.0F;
					matrixB[15] = 1.0F;
					car2Group.getTransform(transformB);
					tmpTransformB.set(matrixB);
					transformB.postMultiply(tmpTransformB);
					car2Group.setTransform(transformB);
					dirXB = turnVecXB;
					dirYB = turnVecYB;
				}
			}
		}
		// Takes the look-ahead offset back out so the rival collision tests use the car's real
		// position.
		carX -= (float) ((speed + 3.0F) * cosHeading);
		carY -= (float) ((speed + 3.0F) * sinHeading);
		// collision with the first rival
		distToA = (float) Math.sqrt((carX - positionA[0]) * (carX - positionA[0]) + (carY - positionA[1]) * (carY - positionA[1]));
		sideDotA = (float) (((carX - positionA[0]) * dirX + (carY - positionA[1]) * dirY) / (distToA * Math.sqrt(dirX * dirX + dirY * dirY)));
		// The contact radius grows with the cube of |cos|: alongside it is 1 unit, at cos 0.5 it
		// is 1.625, and straight ahead or behind it is 6. That gives the rival a hit shape longer
		// than it is wide.
		if (distToA < 1.0F + 5.0F * Math.abs(sideDotA * sideDotA * sideDotA)) {
			collisionA = true;
		}
		if (collisionA) {
			// Contact also sets the position when the player is within 70 distance units of the
			// rival: touching the leading rival gives second place, touching the trailing one
			// gives third.
			if (distanceA > distanceB) {
				if (Math.abs(playerDistance - distanceA) < 70.0F) {
					place = 2;
				}
			} else if (Math.abs(playerDistance - distanceA) < 70.0F) {
				place = 3;
			}
			collisionA = false;
			// Player behind the rival (negative cosine): the rival is pushed one unit along the
			// player's heading and gains one unit of distance. Off a corner its aim is recomputed
			// to its next lane point; in a corner the aim is shortened by the push.
			if (sideDotA < 0.0F) {
				pushVecA[0] = (float) (cosAngle * 1.0);
				pushVecA[1] = (float) (sinAngle * 1.0);
				distanceA += 1.0F;
				if (!cornerA) {
					positionA[0] += pushVecA[0];
					positionA[1] += pushVecA[1];
					if (forwardTrack) {
						turnVecX = laneAX[trackId][laneNextA] - positionA[0];
						turnVecY = laneAY[trackId][laneNextA] - positionA[1];
					} else {
						turnVecX = laneAX[trackId][laneBackA] - positionA[0];
						turnVecY = laneAY[trackId][laneBackA] - positionA[1];
					}
				} else {
					dirX = turnVecX;
					dirY = turnVecY;
					turnVecX -= pushVecA[0];
					turnVecY -= pushVecA[1];
					positionA[0] += pushVecA[0];
					positionA[1] += pushVecA[1];
				}
				// The angle between the rival's old and new aim turns the rival. Its sign also
				// sets the player's bounce: +20 degrees when the sine is positive, or +50 if the
				// player is stopped, and -20 otherwise.
				vectorNorm = (float) Math.sqrt((dirX * dirX + dirY * dirY) * (turnVecX * turnVecX + turnVecY * turnVecY));
				cosDelta = (turnVecX * dirX + turnVecY * dirY) / vectorNorm;
				sinDelta = (dirX * turnVecY - turnVecX * dirY) / vectorNorm;
				if (sinDelta > 0.0F) {
					bounceA = 20.0F;
					if (speed == 0.0F) {
						bounceA += 30.0F;
					}
				} else {
					bounceA = -20.0F;
				}
				heading += bounceA;
				matrixA[0] = cosDelta;
				matrixA[1] = -sinDelta;
				matrixA[4] = sinDelta;
				matrixA[5] = cosDelta;
				matrixA[10] = 1.0F;
				matrixA[15] = 1.0F;
				car1Group.getTransform(transformA);
				tmpTransformA.set(matrixA);
				transformA.postMultiply(tmpTransformA);
				car1Group.setTransform(transformA);
				dirX = turnVecX;
				dirY = turnVecY;
				// Speed is lost only when the rival is nearly aligned (|cos| > 0.9) and more than
				// 1.7 units ahead along the player's heading. Speed 4 with |cos| 0.95 drops to 4 -
				// 1.9 = 2.1, and with nitro on it drops to a tenth of that.
				if (Math.abs(cosDelta) > 0.9F && (positionA[0] - carX) * cosAngle + (positionA[1] - carY) * sinAngle > 1.7000000476837158) {
					speed = Math.abs(speed - 0.5F * speed * Math.abs(cosDelta));
					if (nitroActive) {
						speed = 0.1F * speed;
					}
				}
				// Moves the player back half a unit and turns car and camera by the bounce,
				// keeping the camera behind the car with the current steerAngle lag.
				carX -= (float) (0.5 * cosHeading);
				carY -= (float) (0.5 * sinHeading);
				carGroup.setTranslation(carX, carY, carZ - rideHeight);
				carGroup.postRotate(bounceA, 0.0F, 0.0F, 1.0F);
				camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
						carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
				camera.postRotate(bounceA, 0.0F, 1.0F, 0.0F);
			} else {
				// Player ahead of the rival: the rival loses 30% of its speed, is pushed back one
				// unit along the player's heading and loses one unit of distance.
				pushVecA[0] = (float) (cosAngle * 1.0);
				pushVecA[1] = (float) (sinAngle * 1.0);
				speedA -= speedA * 0.3F;
				positionA[0] -= pushVecA[0];
				positionA[1] -= pushVecA[1];
				distanceA -= 1.0F;
			}
		}
		// collision with the second rival
		distToB = (float) Math.sqrt((carX - positionB[0]) * (carX - positionB[0]) + (carY - positionB[1]) * (carY - positionB[1]));
		sideDotB = (float) (((carX - positionB[0]) * dirXB + (carY - positionB[1]) * dirYB) / (distToB * Math.sqrt(dirXB * dirXB + dirYB * dirYB)));
		if (distToB < 1.0F + 5.0F * Math.abs(sideDotB * sideDotB * sideDotB)) {
			collisionB = true;
		}
		if (collisionB) {
			// Mirrored placing rule: touching B while A leads means B is the trailing rival and
			// the player is third; otherwise the player is second.
			if (distanceA > distanceB) {
				if (Math.abs(playerDistance - distanceB) < 70.0F) {
					place = 3;
				}
			} else if (Math.abs(playerDistance - distanceB) < 70.0F) {
				place = 2;
			}
			collisionB = false;
			if (sideDotB < 0.0F) {
				pushVecB[0] = (float) (cosAngle * 1.0);
				pushVecB[1] = (float) (sinAngle * 1.0);
				distanceB += 1.0F;
				if (!cornerB) {
					positionB[0] += pushVecB[0];
					positionB[1] += pushVecB[1];
					if (forwardTrack) {
						turnVecXB = laneBX[trackId][laneNextB] - positionB[0];
						turnVecYB = laneBY[trackId][laneNextB] - positionB[1];
					} else {
						turnVecXB = laneBX[trackId][laneBackB] - positionB[0];
						turnVecYB = laneBY[trackId][laneBackB] - positionB[1];
					}
				} else {
					dirXB = turnVecXB;
					dirYB = turnVecYB;
					turnVecXB -= pushVecB[0];
					turnVecYB -= pushVecB[1];
					positionB[0] += pushVecB[0];
					positionB[1] += pushVecB[1];
				}
				vectorNorm = (float) Math.sqrt((dirXB * dirXB + dirYB * dirYB) * (turnVecXB * turnVecXB + turnVecYB * turnVecYB));
				cosDelta = (turnVecXB * dirXB + turnVecYB * dirYB) / vectorNorm;
				sinDelta = (dirXB * turnVecYB - turnVecXB * dirYB) / vectorNorm;
				if (sinDelta > 0.0F) {
					bounceB = 20.0F;
					if (speed == 0.0F) {
						bounceB += 30.0F;
					}
				} else {
					bounceB = -20.0F;
				}
				heading += bounceB;
				matrixB[0] = cosDelta;
				matrixB[1] = -sinDelta;
				matrixB[4] = sinDelta;
				matrixB[5] = cosDelta;
				matrixB[10] = 1.0F;
				matrixB[15] = 1.0F;
				car2Group.getTransform(transformB);
				tmpTransformB.set(matrixB);
				transformB.postMultiply(tmpTransformB);
				car2Group.setTransform(transformB);
				dirXB = turnVecXB;
				dirYB = turnVecYB;
				if (Math.abs(cosDelta) > 0.9F && (positionB[0] - carX) * cosAngle + (positionB[1] - carY) * sinAngle > 1.7000000476837158) {
					speed = Math.abs(speed - 0.5F * speed * Math.abs(cosDelta));
					if (nitroActive) {
						speed = 0.1F * speed;
					}
				}
				carX -= (float) (0.5 * cosHeading);
				carY -= (float) (0.5 * sinHeading);
				carGroup.setTranslation(carX, carY, carZ - rideHeight);
				carGroup.postRotate(bounceB, 0.0F, 0.0F, 1.0F);
				camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
						carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
				camera.postRotate(bounceB, 0.0F, 1.0F, 0.0F);
			} else {
				pushVecB[0] = (float) (cosAngle * 1.0);
				pushVecB[1] = (float) (sinAngle * 1.0);
				speedB -= speedB * 0.3F;
				positionB[0] -= pushVecB[0];
				positionB[1] -= pushVecB[1];
				distanceB -= 1.0F;
			}
		}
		// Applies the look-ahead offset again for the wall test.
		carX += (float) ((speed + 3.0F) * cosHeading);
		carY += (float) ((speed + 3.0F) * sinHeading);
		// The nitro flame steps through textures 0, 1 and 2, one per frame. Both meshes share
		// flameAppearance, so setting it once updates both.
		if (nitroActive) {
			flameAppearance.setTexture(0, flameTextures[flameFrame]);
			flameMeshA.setAppearance(0, flameAppearance);
			flameMeshB.setAppearance(0, flameAppearance);
			flameFrame++;
			if (flameFrame > 2) {
				flameFrame = 0;
			}
		}
		// wall test: the car must stay on the inner side of both edges
		crossTerm = wallX[1][0] * wallY[1][1] - wallY[1][0] * wallX[1][1];
		crossTermB = -(wallX[0][0] * wallY[0][1] - wallY[0][0] * wallX[0][1]);
		if (crossTerm >= 0 && crossTermB >= 0) {
			shifted = false;
			crashDone = false;
			// A press of code 49 while nearly stopped puts the car back near the track. The car is
			// projected onto wall 0's line, its perpendicular offset is set to exactly 10 units,
			// and the heading is turned parallel to that edge, clearing the camera lag.
			if (startTurn && speed < 0.5F) {
				startTurn = false;
				segmentLenSq = (wallX[0][1] - wallX[0][0]) * (wallX[0][1] - wallX[0][0]) + (wallY[0][1] - wallY[0][0]) * (wallY[0][1] - wallY[0][0]);
				projX = (wallX[0][1] - wallX[0][0]) * ((wallX[0][1] - wallX[0][0]) * -wallX[0][0] + (wallY[0][1] - wallY[0][0]) * -wallY[0][0])
						/ segmentLenSq;
				projY = (wallY[0][1] - wallY[0][0]) * ((wallX[0][1] - wallX[0][0]) * -wallX[0][0] + (wallY[0][1] - wallY[0][0]) * -wallY[0][0])
						/ segmentLenSq;
				segmentNorm = (float) Math.sqrt((-wallX[0][0] - projX) * (-wallX[0][0] - projX) + (-wallY[0][0] - projY) * (-wallY[0][0] - projY));
				carX += (10.0F / segmentNorm - 1.0F) * (-wallX[0][0] - projX);
				carY += (10.0F / segmentNorm - 1.0F) * (-wallY[0][0] - projY);
				segmentNorm = (float) Math.sqrt(segmentLenSq);
				cosDelta = (float) (((wallX[0][1] - wallX[0][0]) * cosAngle + (wallY[0][1] - wallY[0][0]) * sinAngle) / segmentNorm);
				sinDelta = (float) (((wallY[0][1] - wallY[0][0]) * cosAngle - (wallX[0][1] - wallX[0][0]) * sinAngle) / segmentNorm);
				// approxAcos stops bisecting with an error of up to about 0.2 rad (roughly 11
				// degrees), so the new heading is only close to the edge direction.
				slipAngle = (float) Math.toDegrees(approxAcos(cosDelta));
				if (sinDelta < 0.0F) {
					slipAngle = -slipAngle;
				}
				heading += slipAngle;
				carGroup.postRotate(slipAngle, 0.0F, 0.0F, 1.0F);
				carGroup.setTranslation(carX, carY, carZ - rideHeight);
				camera.postRotate(steerAngle, 0.0F, 1.0F, 0.0F);
				steerAngle = 0.0F;
				camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
						carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
				camera.postRotate(slipAngle, 0.0F, 1.0F, 0.0F);
			}
		} else {
			// Outside an edge: the look-ahead is undone and the car stays where the frame started.
			// crashDone stops the later undo from being applied a second time.
			crashDone = true;
			blocked = true;
			carX -= (float) ((speed + 3.0F) * cosHeading);
			carY -= (float) ((speed + 3.0F) * sinHeading);
			carGroup.setTranslation(carX, carY, carZ - rideHeight);
			camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
					carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
			drifting = false;
			// Glancing hits slide instead of stopping. If the heading is within about 45.6 degrees
			// of the edge direction (cos > 0.7), speed halves when above 0.5, and the car turns 15
			// degrees away: +15 off wall 1, -15 off wall 0.
			if (crossTerm < 0) {
				edgeLength = (float) Math.sqrt((wallX[1][1] - wallX[1][0]) * (wallX[1][1] - wallX[1][0])
						+ (wallY[1][1] - wallY[1][0]) * (wallY[1][1] - wallY[1][0]));
				dotCos = (float) (((wallX[1][1] - wallX[1][0]) * cosAngle + (wallY[1][1] - wallY[1][0]) * sinAngle) / edgeLength);
				if (dotCos > 0.7F) {
					drifting = true;
					if (speed > 0.5F) {
						speed *= 0.5F;
					}
					heading += 15.0F;
					carGroup.postRotate(15.0F, 0.0F, 0.0F, 1.0F);
					camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
							carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
					camera.postRotate(15.0F, 0.0F, 1.0F, 0.0F);
				}
			} else if (crossTermB < 0) {
				edgeLength = (float) Math.sqrt((wallX[0][1] - wallX[0][0]) * (wallX[0][1] - wallX[0][0])
						+ (wallY[0][1] - wallY[0][0]) * (wallY[0][1] - wallY[0][0]));
				dotCos = (float) (((wallX[0][1] - wallX[0][0]) * cosAngle + (wallY[0][1] - wallY[0][0]) * sinAngle) / edgeLength);
				if (dotCos > 0.7F) {
					drifting = true;
					if (speed > 0.5F) {
						speed *= 0.5F;
					}
					heading -= 15.0F;
					carGroup.postRotate(-15.0F, 0.0F, 0.0F, 1.0F);
					camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
							carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
					camera.postRotate(-15.0F, 0.0F, 1.0F, 0.0F);
				}
			}
			// A direct hit stops the car. The direction, segment and wall updates from the top of
			// the frame are then repeated so the next frame starts on a consistent segment. The
			// car backs off once by 0.2*speed + 1, which is one unit since speed is already 0.
			if (!drifting) {
				speed = 0.0F;
				if (forwardTrack) {
					if ((edgeAX[trackId][nextIndex] - edgeAX[trackId][trackIndex]) * cosAngle
							+ (edgeAY[trackId][nextIndex] - edgeAY[trackId][trackIndex]) * sinAngle < 0.0) {
						movingForward = false;
					} else {
						movingForward = true;
					}
				} else if ((edgeAX[trackId][prevIndex] - edgeAX[trackId][trackIndex]) * cosAngle
						+ (edgeAY[trackId][prevIndex] - edgeAY[trackId][trackIndex]) * sinAngle < 0.0) {
					movingForward = true;
				} else {
					movingForward = false;
				}
				if (forwardTrack) {
					if (movingForward) {
						if ((int) ((carX - edgeBX[trackId][nextIndex]) * (edgeAY[trackId][nextIndex] - edgeBY[trackId][nextIndex])
								- (carY - edgeBY[trackId][nextIndex]) * (edgeAX[trackId][nextIndex] - edgeBX[trackId][nextIndex])) >= 0) {
							if (trackIndex == edgeBX[trackId].length - 1) {
								trackIndex = 0;
							} else {
								trackIndex++;
							}
						}
					} else {
						if ((int) ((carX - edgeBX[trackId][trackIndex]) * (edgeAY[trackId][trackIndex] - edgeBY[trackId][trackIndex])
								- (carY - edgeBY[trackId][trackIndex]) * (edgeAX[trackId][trackIndex] - edgeBX[trackId][trackIndex])) <= 0) {
							if (trackIndex == 0) {
								trackIndex = edgeBX[trackId].length - 1;
							} else {
								trackIndex--;
							}
						}
					}
				} else if (!movingForward) {
					if ((int) ((carX - edgeBX[trackId][prevIndex]) * (edgeAY[trackId][prevIndex] - edgeBY[trackId][prevIndex])
							- (carY - edgeBY[trackId][prevIndex]) * (edgeAX[trackId][prevIndex] - edgeBX[trackId][prevIndex])) <= 0) {
						if (trackIndex == 0) {
							trackIndex = edgeBX[trackId].length - 1;
						} else {
							trackIndex--;
						}
					}
				} else {
					if ((int) ((carX - edgeBX[trackId][trackIndex]) * (edgeAY[trackId][trackIndex] - edgeBY[trackId][trackIndex])
							- (carY - edgeBY[trackId][trackIndex]) * (edgeAX[trackId][trackIndex] - edgeBX[trackId][trackIndex])) >= 0) {
						if (trackIndex == edgeBX[trackId].length - 1) {
							trackIndex = 0;
						} else {
							trackIndex++;
						}
					}
				}
				if (trackIndex == 0) {
					nextIndex = 1;
					prevIndex = edgeBX[trackId].length - 1;
				} else if (trackIndex == edgeBX[trackId].length - 1) {
					nextIndex = 0;
					prevIndex = edgeBX[trackId].length - 2;
				} else {
					nextIndex = trackIndex + 1;
					prevIndex = trackIndex - 1;
				}
				if (forwardTrack) {
					if (movingForward) {
						wallX[1][0] = edgeBX[trackId][trackIndex] - (int) carX;
						wallX[1][1] = edgeBX[trackId][nextIndex] - (int) carX;
						wallY[1][0] = edgeBY[trackId][trackIndex] - (int) carY;
						wallY[1][1] = edgeBY[trackId][nextIndex] - (int) carY;
						wallX[0][0] = edgeAX[trackId][trackIndex] - (int) carX;
						wallX[0][1] = edgeAX[trackId][nextIndex] - (int) carX;
						wallY[0][0] = edgeAY[trackId][trackIndex] - (int) carY;
						wallY[0][1] = edgeAY[trackId][nextIndex] - (int) carY;
					} else {
						wallX[1][0] = edgeAX[trackId][nextIndex] - (int) carX;
						wallX[1][1] = edgeAX[trackId][trackIndex] - (int) carX;
						wallY[1][0] = edgeAY[trackId][nextIndex] - (int) carY;
						wallY[1][1] = edgeAY[trackId][trackIndex] - (int) carY;
						wallX[0][0] = edgeBX[trackId][nextIndex] - (int) carX;
						wallX[0][1] = edgeBX[trackId][trackIndex] - (int) carX;
						wallY[0][0] = edgeBY[trackId][nextIndex] - (int) carY;
						wallY[0][1] = edgeBY[trackId][trackIndex] - (int) carY;
					}
				} else if (!movingForward) {
					wallX[1][1] = edgeAX[trackId][trackIndex] - (int) carX;
					wallX[1][0] = edgeAX[trackId][nextIndex] - (int) carX;
					wallY[1][1] = edgeAY[trackId][trackIndex] - (int) carY;
					wallY[1][0] = edgeAY[trackId][nextIndex] - (int) carY;
					wallX[0][1] = edgeBX[trackId][trackIndex] - (int) carX;
					wallX[0][0] = edgeBX[trackId][nextIndex] - (int) carX;
					wallY[0][1] = edgeBY[trackId][trackIndex] - (int) carY;
					wallY[0][0] = edgeBY[trackId][nextIndex] - (int) carY;
				} else {
					wallX[1][0] = edgeBX[trackId][prevIndex] - (int) carX;
					wallX[1][1] = edgeBX[trackId][trackIndex] - (int) carX;
					wallY[1][0] = edgeBY[trackId][prevIndex] - (int) carY;
					wallY[1][1] = edgeBY[trackId][trackIndex] - (int) carY;
					wallX[0][0] = edgeAX[trackId][prevIndex] - (int) carX;
					wallX[0][1] = edgeAX[trackId][trackIndex] - (int) carX;
					wallY[0][0] = edgeAY[trackId][prevIndex] - (int) carY;
					wallY[0][1] = edgeAY[trackId][trackIndex] - (int) carY;
				}
				if (!shifted) {
					carX -= (float) ((0.2 * speed + 1.0) * cosHeading);
					carY -= (float) ((0.2 * speed + 1.0) * sinHeading);
					shifted = true;
				}
			}
		}
		// Without a crash, removes the look-ahead, returning the car to where the frame started.
		if (!crashDone) {
			carX -= (float) ((speed + 3.0F) * cosHeading);
			carY -= (float) ((speed + 3.0F) * sinHeading);
		}
		// track the nearest turn sign
		if (forwardTrack) {
			if (movingForward) {
				// A sign counts as reached within a squared distance of 350, about 18.7 units. The
				// sign index then moves on in the direction of travel, wrapping at the ends; when
				// the car is going backwards, the previous sign is checked instead.
				if ((signX[trackId][signIndex] - carX) * (signX[trackId][signIndex] - carX)
						+ (signY[trackId][signIndex] - carY) * (signY[trackId][signIndex] - carY) <= 350.0F) {
					if (signIndex < signX[trackId].length - 1) {
						signIndex++;
					} else {
						signIndex = 0;
					}
					if (signIndex < signX[trackId].length - 1) {
						signNext = signIndex + 1;
					} else {
						signNext = 0;
					}
				}
			} else {
				if (signIndex == 0) {
					signPrev = signX[trackId].length - 1;
				} else {
					signPrev = signIndex - 1;
				}
				if ((signX[trackId][signPrev] - carX) * (signX[trackId][signPrev] - carX)
						+ (signY[trackId][signPrev] - carY) * (signY[trackId][signPrev] - carY) <= 350.0F) {
					if (signIndex > 0) {
						signIndex--;
					} else {
						signIndex = signX[trackId].length - 1;
					}
					if (signIndex > 0) {
						signPrev = signIndex - 1;
					} else {
						signPrev = signX[trackId].length - 1;
					}
				}
			}
		} else if (movingForward) {
			if (signIndex == signX[trackId].length - 1) {
				signNext = 0;
			} else {
				signNext = signIndex + 1;
			}
			if ((signX[trackId][signNext] - carX) * (signX[trackId][signNext] - carX)
					+ (signY[trackId][signNext] - carY) * (signY[trackId][signNext] - carY) <= 350.0F) {
				if (signIndex < signX[trackId].length - 1) {
					signIndex++;
				} else {
					signIndex = 0;
				}
				if (signIndex < signX[trackId].length - 1) {
					signNext = signIndex + 1;
				} else {
					signNext = 0;
				}
			}
		} else if ((signX[trackId][signIndex] - carX) * (signX[trackId][signIndex] - carX)
				+ (signY[trackId][signIndex] - carY) * (signY[trackId][signIndex] - carY) <= 350.0F) {
			if (signIndex > 0) {
				signIndex--;
			} else {
				signIndex = signX[trackId].length - 1;
			}
			if (signIndex > 0) {
				signPrev = signIndex - 1;
			} else {
				signPrev = signX[trackId].length - 1;
			}
		}
		// A hint appears within a squared distance of 5000, about 70.7 units. Travelling in table
		// order, kind 1 shows the go sign and kind 0 the brake sign; travelling against it, the
		// kinds swap. No hint shows while the stop sign is up.
		if (!showSignStop) {
			if (movingForward) {
				if ((signX[trackId][signIndex] - carX) * (signX[trackId][signIndex] - carX)
						+ (signY[trackId][signIndex] - carY) * (signY[trackId][signIndex] - carY) <= 5000.0F) {
					if (signKind[trackId][signIndex] == 1) {
						showSignGo = true;
						showSignBrake = false;
					} else {
						showSignGo = false;
						showSignBrake = true;
					}
				} else {
					showSignGo = false;
					showSignBrake = false;
				}
			} else if ((signX[trackId][signIndex] - carX) * (signX[trackId][signIndex] - carX)
					+ (signY[trackId][signIndex] - carY) * (signY[trackId][signIndex] - carY) <= 5000.0F) {
				if (signKind[trackId][signIndex] == 0) {
					showSignGo = true;
					showSignBrake = false;
				} else {
					showSignGo = false;
					showSignBrake = true;
				}
			} else {
				showSignGo = false;
				showSignBrake = false;
			}
		} else {
			showSignGo = false;
			showSignBrake = false;
		}
		// running follows the pause flag every frame.
		if (paused) {
			running = false;
		} else {
			running = true;
		}
		if (running) {
			// Throttle: from rest, speed jumps to 0.1, exactly the threshold for moving below, and
			// then grows by accelStep while under maxSpeed, possibly ending one step over. The
			// brake takes 0.2 per frame. Whenever the throttle is not applied alone, a drag of
			// 0.01 is also taken, and speed is never allowed below 0.
			if (!braking && accelerating) {
				if (speed == 0.0F) {
					speed = 0.1F;
				} else if (speed < maxSpeed) {
					speed += accelStep;
				}
			} else {
				if (braking) {
					if (speed > 0.0F) {
						speed -= 0.2F;
					}
					if (speed < 0.0F) {
						speed = 0.0F;
					}
				}
				if (speed > 0.0F) {
					speed -= 0.01F;
				}
				if (speed < 0.0F) {
					speed = 0.0F;
				}
			}
			blocked = false;
			if (!blocked && speed >= 0.1F) {
				// The real move: speed units along the heading plus this frame's yaw.
				carX += (float) (speed * cosHeading);
				carY += (float) (speed * sinHeading);
				// Neighbouring sign indexes, wrapped at the ends, for the distance measure below.
				if (signIndex > 0) {
					signPrev = signIndex - 1;
				} else {
					signPrev = signX[trackId].length - 1;
				}
				if (signIndex < signX[trackId].length - 1) {
					signNext = signIndex + 1;
				} else {
					signNext = 0;
				}
				// distance covered along the track, used for laps and placing
				if (forwardTrack) {
					// distanceStep averages the speed projected onto the direction from the
					// previous sign to the current one with the raw speed. Driving straight along
					// it at speed 4 gives (4 + 4)/2 = 4, across it (0 + 4)/2 = 2, and backwards
					// (-4 + 4)/2 = 0. With a zero-length segment, the previous step is used again.
					signSegmentLength = (float) Math.sqrt((signX[trackId][signIndex] - signX[trackId][signPrev]) * (signX[trackId][signIndex] - signX[trackId][signPrev])
							+ (signY[trackId][signIndex] - signY[trackId][signPrev]) * (signY[trackId][signIndex] - signY[trackId][signPrev]));
					if (signSegmentLength != 0.0F) {
						distanceStep = (float) (((speed * cosAngle * (signX[trackId][signIndex] - signX[trackId][signPrev])
								+ speed * sinAngle * (signY[trackId][signIndex] - signY[trackId][signPrev])) / signSegmentLength + speed) / 2.0);
					}
					lapDistance += distanceStep;
					playerDistance += distanceStep;
				} else {
					signSegmentLength = (float) Math.sqrt((signX[trackId][signIndex] - signX[trackId][signNext]) * (signX[trackId][signIndex] - signX[trackId][signNext])
							+ (signY[trackId][signIndex] - signY[trackId][signNext]) * (signY[trackId][signIndex] - signY[trackId][signNext]));
					if (signSegmentLength != 0.0F) {
						distanceStep = (float) (((speed * cosAngle * (signX[trackId][signIndex] - signX[trackId][signNext])
								+ speed * sinAngle * (signY[trackId][signIndex] - signY[trackId][signNext])) / signSegmentLength + speed) / 2.0);
					}
					lapDistance += distanceStep;
					playerDistance += distanceStep;
				}
				// Turns by yawRate. steerAngle grows by the same amount, so the camera placed at
				// heading - steerAngle stays behind the old heading and lags the turn until
				// steerAngle is wound back.
				heading += yawRate;
				carGroup.setTranslation(carX, carY, carZ - rideHeight);
				carGroup.postRotate(yawRate, 0.0F, 0.0F, 1.0F);
				camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
						carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
				steerAngle += yawRate;
				// While a steering key is held and speed is at least 1, speed loses |yawRate|/400
				// of itself per frame, which is 1.5% at yaw 6.
				if (!leftKeyUp || !rightKeyUp) {
					if (speed >= 1.0F) {
						if (speed >= speed * Math.abs(yawRate / 400.0F)) {
							speed -= speed * Math.abs(yawRate / 400.0F);
						} else {
							speed = 0.0F;
						}
					}
					// steerDirection > 0: yawRate grows in the positive direction, by less per
					// frame at higher speeds; at speed 3 the step is (4 + 0.6)/4 = 1.15, while
					// |yawRate| is below 6. Below speed 0.4 it grows by 0.4 + 0.9*|yaw| while
					// under 2.
					if (steerDirection > 0.0F) {
						if (yawRate >= 0.0F) {
							if (speed > 0.4F) {
								if (speed >= 5.0F && Math.abs(yawRate) < 6.0F) {
									yawRate += (4.0F + speed / 3.0F) / (1.0F + speed);
								}
								if (speed < 5.0F && speed >= 2.0F && Math.abs(yawRate) < 6.0F) {
									yawRate += (4.0F + speed / 5.0F) / (1.0F + speed);
								}
								if (speed < 2.0F && Math.abs(yawRate) < 6.0F) {
									yawRate += (3.0F + speed / 6.0F) / (1.0F + speed);
								}
							} else if (Math.abs(yawRate) < 2.0F) {
								yawRate += 0.4F + 0.9F * Math.abs(yawRate);
							}
							if (steerAngle <= 5.0F && steerAngle >= -5.0F) {
								steerLocked = false;
							}
							wasTurning = true;
						} else {
							// Yaw is still negative from the opposite turn, so it rises by 1 per
							// frame. On the first such frame the camera locks into swinging by
							// steerTarget -5 each frame, until steerAngle is back within plus or
							// minus 5.
							if (wasTurning) {
								steerLocked = true;
								steerTarget = -5.0F;
								wasTurning = false;
							}
							if (steerAngle <= 5.0F && steerAngle >= -5.0F) {
								steerLocked = false;
							} else {
								steerLocked = true;
							}
							yawRate += 1.0F;
						}
					} else if (yawRate <= 0.0F) {
						// Mirror for negative steering, where yaw only grows while |yawRate| is
						// below 4.
						if (speed > 0.4F) {
							if (speed >= 5.0F && Math.abs(yawRate) < 4.0F) {
								yawRate -= (4.0F + speed / 3.0F) / (1.0F + speed);
							}
							if (speed < 5.0F && speed >= 2.0F && Math.abs(yawRate) < 4.0F) {
								yawRate -= (4.0F + speed / 5.0F) / (1.0F + speed);
							}
							if (speed < 2.0F && Math.abs(yawRate) < 4.0F) {
								yawRate -= (3.0F + speed / 6.0F) / (1.0F + speed);
							}
						} else if (Math.abs(yawRate) < 2.0F) {
							yawRate -= 0.4F + 0.9F * Math.abs(yawRate);
						}
						if (steerAngle <= 3.0F && steerAngle >= -5.0F) {
							steerLocked = false;
						}
						wasTurning = true;
					} else {
						if (wasTurning) {
							steerLocked = true;
							steerTarget = 5.0F;
							wasTurning = false;
						}
						if (steerAngle <= 5.0F && steerAngle >= -5.0F) {
							steerLocked = false;
						} else {
							steerLocked = true;
						}
						yawRate -= 1.0F;
					}
					// Keeps steerAngle between -180 and 180: 190 becomes -170, and the lock is
					// released.
					if (steerAngle > 180.0F) {
						steerAngle = -(360.0F - steerAngle);
						steerLocked = false;
					} else if (steerAngle < -180.0F) {
						steerAngle = 360.0F + steerAngle;
						steerLocked = false;
					}
					// When locked, the camera swings by steerTarget. Otherwise it swings by 40% of
					// the yaw, so steerAngle shrinks by 0.4*yaw each frame and the lag settles at
					// a fraction of the turn.
					if (steerLocked) {
						steerAngle -= steerTarget;
						camera.postRotate(steerTarget, 0.0F, 1.0F, 0.0F);
					} else if (speed >= 0.01F) {
						steerAngle -= 0.4F * yawRate;
						camera.postRotate(0.4F * yawRate, 0.0F, 1.0F, 0.0F);
					}
					camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
							carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
				}
				// no steering key held: straighten out and swing the camera back behind the car
				if (leftKeyUp && rightKeyUp) {
					// yawRate moves toward 0 by the largest of three steps that fits,
					// 15/(2*speed), 15/(4*speed) or 15/(8*speed), and snaps to 0 when none fits.
					// At speed 2.5 the steps are 3, 1.5 and 0.75, so yaw 4 goes to 1, then 0.25,
					// then 0.
					if (Math.abs(steerAngle) > 0.0F) {
						if (yawRate > 0.0F) {
							if (yawRate >= 15.0F / (2.0F * speed)) {
								yawRate -= 15.0F / (2.0F * speed);
							} else if (yawRate >= 15.0F / (4.0F * speed)) {
								yawRate -= 15.0F / (4.0F * speed);
							} else if (yawRate >= 15.0F / (8.0F * speed)) {
								yawRate -= 15.0F / (8.0F * speed);
							} else {
								yawRate = 0.0F;
							}
						} else if (yawRate < 0.0F) {
							if (yawRate <= -15.0F / (2.0F * speed)) {
								yawRate += 15.0F / (2.0F * speed);
							} else if (yawRate <= -15.0F / (4.0F * speed)) {
								yawRate += 15.0F / (4.0F * speed);
							} else if (yawRate <= -15.0F / (8.0F * speed)) {
								yawRate += 15.0F / (8.0F * speed);
							} else {
								yawRate = 0.0F;
							}
						}
						// A positive steerAngle is wound back by 3, 1.5 or 0.75 degrees per frame,
						// or cleared when smaller. The camera turns by the same amount, so it
						// settles straight behind the car.
						if (steerAngle > 0.0F) {
							if (speed >= 0.1F) {
								if (steerAngle >= 3.0F) {
									steerAngle -= 3.0F;
									camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
											carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
									camera.postRotate(3.0F, 0.0F, 1.0F, 0.0F);
								} else if (steerAngle >= 1.5F) {
									steerAngle -= 1.5F;
									camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
											carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
									camera.postRotate(1.5F, 0.0F, 1.0F, 0.0F);
								} else if (steerAngle >= 0.75F) {
									steerAngle -= 0.75F;
									camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
											carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
									camera.postRotate(0.75F, 0.0F, 1.0F, 0.0F);
								} else {
									camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
											carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
									camera.postRotate(steerAngle, 0.0F, 1.0F, 0.0F);
									steerAngle = 0.0F;
								}
							} else if (steerAngle >= 2.0F * speed) {
								steerAngle -= 2.0F * speed;
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(2.0F * speed, 0.0F, 1.0F, 0.0F);
							} else if (steerAngle >= 2.0F * speed / 2.0F) {
								steerAngle -= 2.0F * speed / 2.0F;
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(2.0F * speed / 2.0F, 0.0F, 1.0F, 0.0F);
							} else if (steerAngle >= 2.0F * speed / 4.0F) {
								steerAngle -= 2.0F * speed / 4.0F;
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(2.0F * speed / 4.0F, 0.0F, 1.0F, 0.0F);
							} else {
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(steerAngle, 0.0F, 1.0F, 0.0F);
								steerAngle = 0.0F;
							}
						} else if (speed >= 1.0F) {
							// A negative steerAngle is wound back by the same fixed steps at speed
							// 1 or above. Below that, the steps scale with 2*speed, so a slow car
							// recentres slowly: at speed 0.5 the steps are 1, 0.5 and 0.25.
							if (steerAngle <= -3.0F) {
								steerAngle += 3.0F;
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(-3.0F, 0.0F, 1.0F, 0.0F);
							} else if (steerAngle <= -1.5F) {
								steerAngle += 1.5F;
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(-1.5F, 0.0F, 1.0F, 0.0F);
							} else if (steerAngle <= -0.75F) {
								steerAngle += 0.75F;
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(-0.75F, 0.0F, 1.0F, 0.0F);
							} else {
								camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
										carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
								camera.postRotate(steerAngle, 0.0F, 1.0F, 0.0F);
								steerAngle = 0.0F;
							}
						} else if (steerAngle <= -2.0F * speed) {
							steerAngle += 2.0F * speed;
							camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
									carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
							camera.postRotate(-2.0F * speed, 0.0F, 1.0F, 0.0F);
						} else if (steerAngle <= -2.0F * speed / 2.0F) {
							steerAngle += 2.0F * speed / 2.0F;
							camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
									carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
							camera.postRotate(-2.0F * speed / 2.0F, 0.0F, 1.0F, 0.0F);
						} else if (steerAngle <= -2.0F * speed / 4.0F) {
							steerAngle += 2.0F * speed / 4.0F;
							camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
									carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
							camera.postRotate(-2.0F * speed / 4.0F, 0.0F, 1.0F, 0.0F);
						} else {
							camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
									carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
							camera.postRotate(steerAngle, 0.0F, 1.0F, 0.0F);
							steerAngle = 0.0F;
						}
					} else {
						// With steerAngle already 0, only the yaw decays and the camera is
						// re-placed behind the car.
						if (yawRate > 0.0F) {
							if (yawRate >= 15.0F / (2.0F * speed)) {
								yawRate -= 15.0F / (2.0F * speed);
							} else if (yawRate >= 15.0F / (4.0F * speed)) {
								yawRate -= 15.0F / (4.0F * speed);
							} else if (yawRate >= 15.0F / (8.0F * speed)) {
								yawRate -= 15.0F / (8.0F * speed);
							} else {
								yawRate = 0.0F;
							}
						} else if (yawRate < 0.0F) {
							if (yawRate <= -15.0F / (2.0F * speed)) {
								yawRate += 15.0F / (2.0F * speed);
							} else if (yawRate <= -15.0F / (4.0F * speed)) {
								yawRate += 15.0F / (4.0F * speed);
							} else if (yawRate <= -15.0F / (8.0F * speed)) {
								yawRate += 15.0F / (8.0F * speed);
							} else {
								yawRate = 0.0F;
							}
						}
						camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
								carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
					}
				}
			}
		} else if (!reversing) {
			// While paused, the player's car is held still.
			speed = 0.0F;
		}
		if (reversing) {
			if (!braking && accelerating) {
				if (speed < 10.0F) {
					speed += 0.25F;
				}
			} else if (braking) {
				if (speed > 0.0F) {
					speed -= 0.5F;
				}
				if (speed < 0.0F) {
					speed = 0.0F;
				}
			}
			carX -= (float) (speed * Math.cos(Math.toRadians(heading + yawRate))) + (float) (computeSlip() * speed * Math.cos(Math.toRadians(heading)));
			carY -= (float) (speed * Math.sin(Math.toRadians(heading + yawRate))) + (float) (computeSlip() * speed * Math.sin(Math.toRadians(heading)));
			heading += yawRate;
			cosHeading = carX;
			sinHeading = carY;
			shadowMesh.setTranslation(carX, carY, carZ - 0.5F);
			shadowMesh.postRotate(yawRate, 0.0F, 1.0F, 0.0F);
			if (!leftKeyUp || !rightKeyUp) {
				if (Math.abs(steerAngle) < 20.0F) {
					steerAngle += yawRate;
					camera.setTranslation(carX - 0.2F - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
							carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
				} else {
					camera.setTranslation(carX - 0.2F - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
							carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
					camera.postRotate(yawRate, 0.0F, 1.0F, 0.0F);
					if (Math.abs(yawRate) < 12.0F) {
						yawRate = 4.0F * steerDirection;
					}
				}
			}
			if (leftKeyUp && rightKeyUp) {
				if (Math.abs(steerAngle) > 0.0F) {
					if (steerAngle > 0.0F) {
						if (steerAngle >= 1.0F) {
							camera.setTranslation(carX - 0.2F - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
									carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
							camera.postRotate(1.0F, 0.0F, 1.0F, 0.0F);
							steerAngle -= 1.0F;
						} else {
							camera.setTranslation(carX - 0.2F - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
									carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
							camera.postRotate(steerAngle, 0.0F, 1.0F, 0.0F);
							steerAngle = 0.0F;
						}
					} else if (steerAngle <= -1.0F) {
						camera.setTranslation(carX - 0.2F - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
								carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
						camera.postRotate(-1.0F, 0.0F, 1.0F, 0.0F);
						steerAngle += 1.0F;
					} else {
						camera.setTranslation(carX - 0.2F - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
								carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
						camera.postRotate(steerAngle, 0.0F, 1.0F, 0.0F);
						steerAngle = 0.0F;
					}
				} else {
					yawRate = 0.0F;
					camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - steerAngle))),
							carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - steerAngle))), carZ);
				}
			}
		}
		// orbit the camera around the car on the finish screen
		if (menuOpen) {
			// The zoom grows by 0.05 per frame up to 0.4, taking 8 frames, which brings the camera
			// closer and lower. The orbit turns 12 degrees per frame, a full circle every 30
			// frames, and the camera is rotated by the same 12 degrees so it keeps facing the car.
			if (menuZoom < 0.4F) {
				menuZoom += 0.05F;
			}
			cameraDistance = 4.5F - menuZoom;
			menuAngle -= 12;
			camera.postRotate(12.0F, 0.0F, 1.0F, 0.0F);
			camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - menuAngle))),
					carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - menuAngle))), carZ - menuZoom);
		}
		// intro fly-around before the start
		if (introAngle > -360.0F) {
			// Runs for 30 frames, as introAngle goes from 0 to -360 in 12-degree steps. The camera
			// closes in from 11.7 units to 11.7 - 0.24*29 = 4.74 on the last frame, near the
			// normal 4.5.
			cameraDistance = 11.7F - introZoom;
			introZoom = (float) (introZoom + 0.24);
			introAngle -= 12.0F;
			camera.postRotate(12.0F, 0.0F, 1.0F, 0.0F);
			camera.setTranslation(carX - (float) (cameraDistance * Math.cos(Math.toRadians(heading - introAngle))),
					carY - (float) (cameraDistance * Math.sin(Math.toRadians(heading - introAngle))), carZ);
		}
		// On the first frame only, clears the whole screen, since the 3D viewport below covers
		// just a square starting 16 pixels down.
		if (needsClear) {
			carGroup.getOrientation(orientationC);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			needsClear = false;
		}
		renderer.bindTarget(graphics);
		// A square viewport, the screen width on each side, which matches the camera's aspect of
		// 1. The HUD is drawn over it afterwards.
		renderer.setViewport(0, 16, getWidth(), getWidth());
		renderer.render(scene);
		renderer.releaseTarget();
		graphics.setColor(255, 0, 0);
		// While at most 42 units have been used, nitro adds 2*accelStep per frame below maxSpeed -
		// 0.2 and uses one unit. At 43 it switches off and hides the flames. Outside pause and the
		// finish menu, one unit comes back every fifth frame, as frameCounter cycles 0 to 4.
		if (nitroUsed <= 42 && nitroOn) {
			if (speed < maxSpeed - 0.2F) {
				speed += accelStep * 2.0F;
			}
			nitroUsed++;
		}
		if (nitroUsed == 43) {
			nitroActive = false;
			nitroOn = false;
			flameMeshA.setRenderingEnable(false);
			flameMeshB.setRenderingEnable(false);
		}
		if (!paused && !menuOpen) {
			if (frameCounter < 4) {
				frameCounter++;
			} else {
				frameCounter = 0;
				if (nitroUsed > 0) {
					nitroUsed--;
				}
			}
		}
		graphics.drawImage(nitroGaugeImage, 0, 194, 20);
		graphics.setColor(0, 60, 255);
		// The gauge bar is 42 pixels wide with no nitro used and loses one pixel per unit used.
		graphics.fillRect(4, 197, 44 - nitroUsed - 2, 6);
		// Drawn with processAlpha true, so the 0xaa alpha set in loadScene lets the view show
		// through. The speedometer goes at (129, 158), 47 by 49 pixels; the scan length of 47 must
		// equal the sheet's width.
		graphics.drawRGB(speedPixels, 0, 47, 129, 158, 47, 49, true);
		// gear changes and engine revs
		if (rpm < 4000) {
			if (gear != 1) {
				gear--;
			}
			rpm = (int) (700 + revBoost + rpmScale * speed * 40.0F / gear);
		} else if (rpm > 8000 && gear != gearCount) {
			if (gear != gearCount) {
				gear++;
			}
			rpm = (int) (700 + revBoost + rpmScale * speed * 40.0F / gear);
		} else {
			rpm = (int) (700 + revBoost + rpmScale * speed * 40.0F / gear);
		}
		// Before the start, holding the throttle revs the engine: revBoost climbs 700 per frame
		// until it reaches at least 8000 (8400 after 12 frames), and falls 700 per frame after
		// release. Gear stays 1 until the race starts, and from then on revBoost is 0.
		if (!raceStarted) {
			if (revving) {
				if (revBoost < 8000) {
					revBoost += 700;
				}
			} else if (revBoost > 30) {
				revBoost -= 700;
			} else {
				revBoost = 0;
			}
			gear = 1;
		} else {
			revBoost = 0;
		}
		graphics.drawImage(largeDigits[gear], 160, 172, 20);
		// The needle angle is rpm/42 degrees (integer division) minus 65: rpm 700 gives 16 - 65 =
		// -49 degrees and rpm 8400 gives 200 - 65 = 135. The needle's tip is 23 pixels from (156,
		// 185) along that angle, and its base extends 3 pixels to each side at right angles.
		gaugeAngle = rpm / 42;
		gaugeCos = (float) Math.cos(Math.toRadians(gaugeAngle - 65.0F));
		gaugeSin = (float) Math.sin(Math.toRadians(gaugeAngle - 65.0F));
		graphics.setColor(255, 0, 0);
		graphics.fillTriangle(156 - (int) (23.0F * gaugeCos), 197 - (int) (23.0F * gaugeSin) - 12, 156 - (int) (3.0F * gaugeSin),
				197 + (int) (3.0F * gaugeCos) - 12, 156 + (int) (3.0F * gaugeSin), 197 - (int) (3.0F * gaugeCos) - 12);
		// The readout is speed x 40 split into hundreds, tens and units: 6.5 gives 260, shown as
		// 2, 6, 0. Leading zeros are dropped, two remaining digits keep their slots at x 160 and
		// 166, and a single digit goes at x 164.
		digits[0] = (int) (speed * 40.0F) / 100;
		digits[1] = (int) (speed * 40.0F) % 100 / 10;
		digits[2] = (int) (speed * 40.0F) % 100 % 10;
		if (digits[0] != 0) {
			graphics.drawImage(smallDigits[digits[0]], 154, 184, 20);
			graphics.drawImage(smallDigits[digits[1]], 160, 184, 20);
			graphics.drawImage(smallDigits[digits[2]], 166, 184, 20);
		} else if (digits[1] != 0) {
			graphics.drawImage(smallDigits[digits[1]], 160, 184, 20);
			graphics.drawImage(smallDigits[digits[2]], 166, 184, 20);
		} else {
			graphics.drawImage(smallDigits[digits[2]], 164, 184, 20);
		}
		// Anchor 17 is HCENTER|TOP, which centres each sign horizontally 30 pixels down.
		if (showSignStop) {
			graphics.drawImage(signStop, getWidth() / 2, 30, 17);
		}
		if (showSignGo) {
			graphics.drawImage(signGo, getWidth() / 2, 30, 17);
		}
		if (showSignBrake) {
			graphics.drawImage(signBrake, getWidth() / 2, 30, 17);
		}
		// Start lights: countdown runs from 0 to 39 and shows frame countdown/10, that is 0 to 3.
		// At 39 the race starts, the timer begins, and countdown is parked at 40, which keyPressed
		// requires before it allows pausing.
		if (!raceStarted && introRunning) {
			if (countdown < 39) {
				countdown++;
			}
			graphics.drawImage(startImages[countdown / 10], getWidth() / 2, 25, 17);
			if (countdown == 39) {
				introRunning = false;
				countdown = 40;
				raceStarted = true;
				startMillis = (int) System.currentTimeMillis();
			}
		}
		// race position when passing a rival
		if (raceStarted) {
			// When the player is within 100 distance units of a rival and level with it, less than
			// 1 unit apart along the player's heading or along the rival's facing, the faster car
			// takes the position. Passing the leading rival gives first place, otherwise second;
			// against the trailing rival it is second or third. Nitro counts as faster only while
			// rival A leads.
			if (distanceA > distanceB) {
				if (Math.abs(playerDistance - distanceA) < 100.0F) {
					if (Math.abs((positionA[0] - carX) * cosAngle + (positionA[1] - carY) * sinAngle) < 1.0) {
						if (!(speed > speedA) && !nitroActive) {
							place = 2;
						} else {
							place = 1;
						}
					}
					if (Math.abs(((carX - positionA[0]) * dirX + (carY - positionA[1]) * dirY) / Math.sqrt(dirX * dirX + dirY * dirY)) < 1.0) {
						if (!(speed > speedA) && !nitroActive) {
							place = 2;
						} else {
							place = 1;
						}
					}
				}
				if (Math.abs(playerDistance - distanceB) < 100.0F) {
					if (Math.abs((positionB[0] - carX) * cosAngle + (positionB[1] - carY) * sinAngle) < 1.0) {
						if (!(speed > speedB) && !nitroActive) {
							place = 3;
						} else {
							place = 2;
						}
					}
					if (Math.abs(((carX - positionB[0]) * dirXB + (carY - positionB[1]) * dirYB) / Math.sqrt(dirXB * dirXB + dirYB * dirYB)) < 1.0) {
						if (!(speed > speedB) && !nitroActive) {
							place = 3;
						} else {
							place = 2;
						}
					}
				}
			} else {
				if (Math.abs(playerDistance - distanceA) < 100.0F) {
					if (Math.abs((positionA[0] - carX) * cosAngle + (positionA[1] - carY) * sinAngle) < 1.0) {
						if (speed > speedA) {
							place = 2;
						} else {
							place = 3;
						}
					}
					if (Math.abs(((carX - positionA[0]) * dirX + (carY - positionA[1]) * dirY) / Math.sqrt(dirX * dirX + dirY * dirY)) < 1.0) {
						if (speed > speedA) {
							place = 2;
						} else {
							place = 3;
						}
					}
				}
				if (Math.abs(playerDistance - distanceB) < 100.0F) {
					if (Math.abs((positionB[0] - carX) * cosAngle + (positionB[1] - carY) * sinAngle) < 1.0) {
						if (speed > speedB) {
							place = 1;
						} else {
							place = 2;
						}
					}
					if (Math.abs(((carX - positionB[0]) * dirXB + (carY - positionB[1]) * dirYB) / Math.sqrt(dirXB * dirXB + dirYB * dirYB)) < 1.0) {
						if (speed > speedB) {
							place = 1;
						} else {
							place = 2;
						}
					}
				}
			}
		}
		// Anchor 20 is TOP|LEFT. place indexes largeDigits directly, so it must stay within 1 to
		// 3.
		graphics.drawImage(largeDigits[place], 10, 40, 20);
		// Finish menu: the full race draws three text lines and two choices, with arrows at 115 +
		// 20*menuIndex. A quick race draws only the header and the back item, with the arrows
		// fixed at 115.
		if (menuOpen) {
			if (!Bimmer.getInstance().quickRace) {
				texts.drawText(graphics, texts.headerText, 63, (getWidth() - texts.textWidth(texts.headerText)) / 2);
				texts.drawText(graphics, texts.recordCodesCopy, 83, (getWidth() - texts.textWidth(texts.recordCodesCopy)) / 2);
				texts.drawText(graphics, texts.scoreCodesCopy, 103, (getWidth() - texts.textWidth(texts.scoreCodesCopy)) / 2);
				graphics.drawImage(arrowLeft, 136, 115 + 20 * menuIndex, 20);
				graphics.drawImage(arrowRight, 26, 115 + 20 * menuIndex, 20);
				texts.drawText(graphics, texts.retryText, 130, (getWidth() - texts.textWidth(texts.retryText)) / 2);
				texts.drawText(graphics, texts.menuText, 150, (getWidth() - texts.textWidth(texts.menuText)) / 2);
			} else {
				texts.drawText(graphics, texts.headerText, 63, (getWidth() - texts.textWidth(texts.headerText)) / 2);
				graphics.drawImage(arrowLeft, 136, 115, 20);
				graphics.drawImage(arrowRight, 26, 115, 20);
				texts.drawText(graphics, texts.backText, 130, (getWidth() - texts.textWidth(texts.backText)) / 2);
			}
		}
		// Frame rate comes from the time since the previous frame ended: 40 ms gives 25, drawn as
		// codes 102 and 105. Below 10, the tens slot becomes code 0, a space.
		if (Bimmer.getInstance().showFps) {
			fps = 1000 / ((int) System.currentTimeMillis() - lastFrameMillis);
			if (fps >= 10) {
				fpsDigits[0] = fps / 10 + 100;
				fpsDigits[1] = fps % 10 + 100;
			} else {
				fpsDigits[0] = 0;
				fpsDigits[1] = fps + 100;
			}
			drawSmallText(graphics, fpsDigits, 25, 5);
		}
		// Race time leaves out pauses: (now - start - pausedMillis)/1000 seconds, split into
		// two-digit minutes and seconds, so 125 s shows as 02 and 05.
		if (raceStarted) {
			nowMillis = (int) System.currentTimeMillis();
			elapsedSeconds = (nowMillis - startMillis - pausedMillis) / 1000;
			timeDigits[0] = 100 + elapsedSeconds / 60 / 10;
			timeDigits[1] = 100 + elapsedSeconds / 60 % 10;
			timeDigits[3] = 100 + elapsedSeconds % 60 / 10;
			timeDigits[4] = 100 + elapsedSeconds % 60 % 10;
			bestLapDigits[0] = 100 + bestLapSeconds / 60 / 10;
			bestLapDigits[1] = 100 + bestLapSeconds / 60 % 10;
			bestLapDigits[3] = 100 + bestLapSeconds % 60 / 10;
			bestLapDigits[4] = 100 + bestLapSeconds % 60 % 10;
		}
		lapCounterText[0] = lapCount + 100;
		// After the last lap, refreshes the best-lap digits once more, since raceStarted is false
		// from then on and the block above no longer runs.
		if (lapDone) {
			lapDone = false;
			bestLapDigits[0] = 100 + bestLapSeconds / 60 / 10;
			bestLapDigits[1] = 100 + bestLapSeconds / 60 % 10;
			bestLapDigits[3] = 100 + bestLapSeconds % 60 / 10;
			bestLapDigits[4] = 100 + bestLapSeconds % 60 % 10;
		}
		// drawSmallText and drawLargeText take y before x.
		drawLargeText(graphics, lapCounterText, 30, 152);
		drawSmallText(graphics, timeDigits, 40, 145);
		drawSmallText(graphics, bestLapDigits, 50, 145);
		drawSmallText(graphics, placeSuffix, 40, 20);
		drawSmallText(graphics, timeLabel, 40, 105);
		drawSmallText(graphics, lapLabel, 30, 105);
		drawSmallText(graphics, bestLabel, 50, 105);
		// Pause menu: three items at y 80, 95 and 110, with the arrows at 65 + 15*menuIndex.
		if (paused) {
			graphics.drawImage(arrowLeft, 142, 65 + 15 * menuIndex, 20);
			graphics.drawImage(arrowRight, 20, 65 + 15 * menuIndex, 20);
			texts.drawText(graphics, texts.pauseText, 60, (getWidth() - texts.textWidth(texts.pauseText)) / 2);
			texts.drawText(graphics, texts.resumeText, 80, (getWidth() - texts.textWidth(texts.resumeText)) / 2);
			texts.drawText(graphics, texts.quitText, 95, (getWidth() - texts.textWidth(texts.quitText)) / 2);
			texts.drawText(graphics, texts.backText, 110, (getWidth() - texts.textWidth(texts.backText)) / 2);
		}
		graphics.setColor(0, 0, 0);
		// Timestamp for the next frame's FPS reading.
		lastFrameMillis = (int) System.currentTimeMillis();
	}

	/**
	 * Clears the input flags that keyPressed sets. Each group of three codes is treated as one
	 * action; 54, 52, 50, 56 and 53 are the Canvas number-key codes for 6, 4, 2, 8 and 5.
	 */
	public final void keyReleased(int keyCode) {
		if ((keyCode == -62 || keyCode == 54 || keyCode == -4) && !leftKeyUp) {
			leftKeyUp = true;
		}
		if (keyCode == -60 || keyCode == 56 || keyCode == -2) {
			accelerating = false;
		}
		// Releasing the throttle before the start also stops the engine revving.
		if (keyCode == -59 || keyCode == 50 || keyCode == -1) {
			if (!raceStarted) {
				revving = false;
			}
			accelerating = false;
		}
		if ((keyCode == -61 || keyCode == 52 || keyCode == -3) && !rightKeyUp) {
			rightKeyUp = true;
		}
		if (keyCode == -26 || keyCode == 53 || keyCode == -5) {
			braking = false;
		}
		// Releasing code 51 ends nitro early while charge is left. The amount already used stays,
		// and paint recharges it over time.
		if (keyCode == 51 && nitroUsed <= 42) {
			nitroOn = false;
			nitroActive = false;
			flameMeshA.setRenderingEnable(false);
			flameMeshB.setRenderingEnable(false);
		}
	}

	/**
	 * Sets the input flags that paint reads on the next frame, and moves and confirms the
	 * selection in the finish and pause menus.
	 */
	public final void keyPressed(int keyCode) {
		// A steering key is accepted only while the opposite one is up, so both are never held at
		// once. steerDirection is -1 for this group and +1 for the other.
		if ((keyCode == -62 || keyCode == 54 || keyCode == -4) && rightKeyUp) {
			if (!reversing) {
				steerDirection = -1.0F;
			}
			leftKeyUp = false;
		}
		// This group and the throttle group move through the menus: the finish menu toggles
		// between items 0 and 1, and the pause menu cycles 0, 1, 2, 0 with this group and the
		// other way with the throttle group.
		if (keyCode == -60 || keyCode == 56 || keyCode == -2) {
			if (!paused) {
				if (menuOpen) {
					if (menuIndex == 1) {
						menuIndex = 0;
					} else {
						menuIndex = 1;
					}
				}
			} else if (menuIndex == 2) {
				menuIndex = 0;
			} else {
				menuIndex++;
			}
		}
		if (keyCode == -59 || keyCode == 50 || keyCode == -1) {
			if (!paused) {
				if (!raceStarted && !menuOpen) {
					revving = true;
				}
				// The throttle engages only once racing: either from standstill, or any time after
				// the first engaging press, because firstPress then stays false.
				if ((speed == 0.0F || !firstPress) && raceStarted) {
					running = true;
					reversing = false;
					accelerating = true;
					firstPress = false;
				}
				if (menuOpen) {
					if (menuIndex == 1) {
						menuIndex = 0;
					} else {
						menuIndex = 1;
					}
				}
			} else if (menuIndex == 0) {
				menuIndex = 2;
			} else {
				menuIndex--;
			}
		}
		if ((keyCode == -61 || keyCode == 52 || keyCode == -3) && leftKeyUp) {
			if (!reversing) {
				steerDirection = 1.0F;
			}
			rightKeyUp = false;
		}
		// The brake group also confirms menu choices. In the finish menu, item 0 calls showLoading
		// and item 1 calls showTrackSelect, or a quick race calls showMainMenu. In the pause menu,
		// 0 calls showLoading, 1 resumes and 2 calls showMainMenu.
		if (keyCode == -26 || keyCode == 53 || keyCode == -5) {
			if (!paused) {
				braking = true;
				if (menuOpen) {
					if (!Bimmer.getInstance().quickRace) {
						if (menuIndex == 0) {
							Bimmer.getInstance().showLoading();
						}
						if (menuIndex == 1) {
							Bimmer.getInstance().showTrackSelect();
						}
					} else {
						Bimmer.getInstance().showMainMenu();
					}
				}
			} else {
				if (menuIndex == 0) {
					Bimmer.getInstance().showLoading();
				}
				if (menuIndex == 1) {
					// Resuming adds the paused span to pausedMillis, so the race clock skips it.
					pauseEndMillis = (int) System.currentTimeMillis();
					pausedMillis += pauseEndMillis - pauseStartMillis;
					paused = false;
					speed = savedSpeed;
					raceStarted = true;
				}
				if (menuIndex == 2) {
					Bimmer.getInstance().showMainMenu();
				}
			}
		}
		// Nitro (code 51) needs charge left and a running race. It also marks the car as running
		// and clears firstPress, so the throttle engages on the next press even when moving.
		if (keyCode == 51 && nitroUsed <= 42 && raceStarted) {
			nitroOn = true;
			nitroActive = true;
			flameMeshA.setRenderingEnable(true);
			flameMeshB.setRenderingEnable(true);
			running = true;
			reversing = false;
			firstPress = false;
		}
		// The pause toggle (code 55) works only after the countdown has finished, and not during
		// nitro or on the finish menu. Pausing saves speed and sets it to 0, and clearing
		// raceStarted stops the rivals and the timer.
		if (keyCode == 55 && !menuOpen && !nitroActive && countdown == 40) {
			if (!paused) {
				pauseStartMillis = (int) System.currentTimeMillis();
				paused = true;
				savedSpeed = speed;
				speed = 0.0F;
				raceStarted = false;
			} else {
				pauseEndMillis = (int) System.currentTimeMillis();
				pausedMillis += pauseEndMillis - pauseStartMillis;
				paused = false;
				speed = savedSpeed;
				raceStarted = true;
			}
		}
		// Code 57 appends an image to userImages at imageIndex.
		if (keyCode == 57) {
			try {
				userImages[imageIndex] = Image.createImage("/mmm.png");
				imageIndex++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Code 49 asks for the back-near-track move in paint. The request stays pending until the
		// car is inside both edges and slower than 0.5.
		if (keyCode == 49) {
			startTurn = true;
		}
	}

	// codes 1..99 are letters, 100 and up are digits, 0 is a space
	private void drawSmallText(Graphics graphics, int[] codes, int y, int x) {
		// Draws left to right, moving x by each glyph's width from the edge tables. Letter code 3
		// draws smallLetters[2] and moves 516 - 509 = 7 pixels; code 105 draws smallDigits[5] and
		// moves 722 - 715 = 7; code 100 draws slot 0, with its width taken from edges 9 to 10. A
		// space moves 3 pixels.
		for (int index = 0; index < codes.length; index++) {
			// Letter codes must stay within 1 to 26, the range the letter edge table covers.
			if (codes[index] != 0 && codes[index] < 100) {
				graphics.drawImage(smallLetters[codes[index] - 1], x, y, 20);
				x += smallLetterEdges[codes[index]] - smallLetterEdges[codes[index] - 1];
			} else if (codes[index] >= 100) {
				if (codes[index] == 100) {
					graphics.drawImage(smallDigits[codes[index] - 100], x, y, 20);
					x += smallDigitEdges[10] - smallDigitEdges[9];
				} else {
					graphics.drawImage(smallDigits[codes[index] - 100], x, y, 20);
					x += smallDigitEdges[codes[index] - 100] - smallDigitEdges[codes[index] - 100 - 1];
				}
			} else {
				x += 3;
			}
		}
	}

	/**
	 * Same layout rules as drawSmallText, using the large glyphs: code 102 draws largeDigits[2]
	 * and moves 289 - 280 = 9 pixels.
	 */
	private void drawLargeText(Graphics graphics, int[] codes, int y, int x) {
		for (int index = 0; index < codes.length; index++) {
			if (codes[index] != 0 && codes[index] < 100) {
				graphics.drawImage(largeLetters[codes[index] - 1], x, y, 20);
				x += largeLetterEdges[codes[index]] - largeLetterEdges[codes[index] - 1];
			} else if (codes[index] >= 100) {
				if (codes[index] == 100) {
					graphics.drawImage(largeDigits[codes[index] - 100], x, y, 20);
					x += largeDigitEdges[10] - largeDigitEdges[9];
				} else {
					graphics.drawImage(largeDigits[codes[index] - 100], x, y, 20);
					x += largeDigitEdges[codes[index] - 100] - largeDigitEdges[codes[index] - 100 - 1];
				}
			} else {
				x += 3;
			}
		}
	}

	private float computeSlip() {
		Math.abs((float) (speed * Math.tan(Math.toRadians(yawRate))));
		return 0.0F;
	}

	// arc cosine by bisection, in radians
	private static float approxAcos(float value) {
		// Bisection on 0 to pi: start at pi/2 and halve the step before each move toward the side
		// where cos matches the value. The loop ends once the step is at most pi/10, after three
		// moves, so the result is within about 0.2 rad. Example: value 1 moves 1.571 to 0.785,
		// 0.393 and 0.196, and returns 0.196 rad (about 11 degrees) instead of 0.
		float angle = 1.5707964F;
		float step = 1.5707964F;
		float tolerance = 0.31415927F;
		do {
			step /= 2.0F;
			float cosine = (float) Math.cos(angle);
			if (value < cosine) {
				angle += step;
			}
			if (value > cosine) {
				angle -= step;
			}
			// An exact match ends the loop at once by setting step to the tolerance, which fails
			// the while test.
			if (value == cosine) {
				step = tolerance;
			}
		} while (step > tolerance);
		return angle;
	}

	/**
	 * Starts as an empty World; loadScene replaces it with the track world, which is what paint
	 * renders.
	 */
	World scene = new World();
	int imageIndex;
	/**
	 * Whole seconds since the start minus pauses, updated only while raceStarted is true.
	 */
	int elapsedSeconds;
	/**
	 * Starts at 1; the race ends when a lap is completed while this is 2.
	 */
	int lapCount = 1;
	/**
	 * Best lap in seconds: set by the first lap, then lowered by faster laps.
	 */
	int bestLapSeconds = 0;
	int lapStartSeconds;
	int lapDelta = 1000;
	int fps;
	int menuIndex;
	int nowMillis;
	/**
	 * Total milliseconds spent paused, subtracted from the race time.
	 */
	int pausedMillis;
	int pauseStartMillis;
	int pauseEndMillis;
	private Graphics3D renderer;
	private Light light;
	int viewWidth;
	int viewHeight;
	float aspectRatio;
	private Background background = new Background();
	private Camera camera = new Camera();
	Camera activeCamera = new Camera();
	/**
	 * Nitro units used, from 0 to 43. At 43 nitro shuts off, and one unit comes back every fifth
	 * frame.
	 */
	int nitroUsed;
	int frameCounter;
	/**
	 * Milliseconds truncated to int; the difference between two nearby readings stays correct even
	 * when the int wraps.
	 */
	int lastFrameMillis;
	int startMillis;
	int flameFrame = 0;
	int gear = 1;
	int gaugeMaxBase = 300;
	int gearCount = 6;
	int rpm = 700;
	float speed = 0.0F;
	/**
	 * Computed in integer arithmetic from the fields above, 9000 * 6 / 300 = 180, so gearCount and
	 * gaugeMaxBase must be initialized before this field.
	 */
	float rpmScale = 9000 * gearCount / gaugeMaxBase;
	double cosHeading;
	double sinHeading;
	double cosAngle;
	double sinAngle;
	float topSpeedB;
	float accelStep;
	float maxSpeed;
	/**
	 * Player position in world units; carZ is the camera height, and the car groups sit rideHeight
	 * below it.
	 */
	float carX;
	float carY;
	float carZ;
	/**
	 * Degrees in the XY plane, with 90 pointing along +Y. It is never wrapped, so it can grow past
	 * 360.
	 */
	float heading;
	float steerDirection;
	/**
	 * Degrees added to heading on each frame the car moves.
	 */
	float yawRate = 0.0F;
	/**
	 * How far the camera trails the car's heading, in degrees; the camera sits at heading -
	 * steerAngle.
	 */
	float steerAngle = 0.0F;
	float cameraDistance = 4.5F;
	/**
	 * Subtracted from carZ wherever a car group is placed.
	 */
	float rideHeight = 1.1F;
	float steerTarget;
	float gaugeCos;
	float gaugeSin;
	float gaugeAngle;
	float[] cameraPos = new float[3];
	boolean finishedFirst;
	boolean gtrSkinA;
	boolean running;
	boolean reversing;
	/**
	 * True while no key of that steering group is held; both flags start true.
	 */
	boolean leftKeyUp = true;
	boolean rightKeyUp = true;
	boolean nitroOn;
	/**
	 * True until the first frame has cleared the screen.
	 */
	boolean needsClear = true;
	boolean braking;
	boolean accelerating;
	boolean nitroActive;
	/**
	 * True until the throttle or nitro first engages; afterwards the throttle engages at any
	 * speed.
	 */
	boolean firstPress = true;
	boolean blocked;
	boolean wasTurning = false;
	boolean steerLocked;
	World baseScene;
	World carWorldA;
	World carWorldB;
	World policeWorld;
	World flameWorld;
	Mesh shadowMesh;
	Mesh car1Mesh;
	Mesh car2Mesh;
	Mesh carMesh;
	Mesh flameMeshB;
	Mesh flameMeshA;
	Mesh policeMesh;
	Appearance appearance;
	Appearance flameAppearance;
	PolygonMode polygonMode;
	Texture2D texture;
	Image2D image2D;
	int[] digits;
	Texture2D[] flameTextures;
	Image2D[] backgroundImages;
	Image[] startImages;
	Image[] userImages;
	Image[] largeDigits;
	Image[] largeLetters;
	Image[] smallLetters;
	Image[] smallDigits;
	Image flameImage;
	Image nitroImage;
	Image backgroundImage;
	Image arrowLeft;
	Image arrowRight;
	Image arrowsSheet;
	Image loadedImage;
	Image skyImage;
	Image fontSheet;
	Image speedSheet;
	Image nitroGaugeImage;
	Image signsSheet;
	Image signBrake;
	Image signGo;
	Image signStop;
	Graphics skyGraphics;
	Graphics backgroundGraphics;
	Group carGroup;
	Group car1Group;
	Group car2Group;
	float[] projection;
	int[] timeDigits;
	int[] bestLapDigits;
	int[] fpsDigits;
	int[] signX1;
	int[] signKind1;
	int[] signY1;
	int[] signX2;
	int[] signY2;
	int[] signKind2;
	int[] signX3;
	int[] signY3;
	int[] signKind3;
	int[] largeDigitEdges;
	int[] smallDigitEdges;
	int[] speedPixels;
	int[] largeLetterEdges;
	int[] smallLetterEdges;
	int[] track1EdgeAX;
	int[] track1EdgeAY;
	int[] track1EdgeBX;
	int[] track1EdgeBY;
	int[] track2EdgeAX;
	int[] track2EdgeAY;
	int[] track2EdgeBX;
	int[] track2EdgeBY;
	int[] track3EdgeAX;
	int[] track3EdgeAY;
	int[] track3EdgeBX;
	int[] track3EdgeBY;
	int[] track1LaneAX;
	int[] track1LaneAY;
	int[] track1LaneATurns;
	int[] track1LaneBX;
	int[] track1LaneBY;
	int[] track1LaneBTurns;
	int[] track2LaneAX;
	int[] track2LaneAY;
	int[] track2LaneATurns;
	int[] track2LaneBX;
	int[] track2LaneBY;
	int[] track2LaneBTurns;
	int[] track3LaneBX;
	int[] track3LaneBY;
	int[] track3LaneBTurns;
	int[] track3LaneAX;
	int[] track3LaneAY;
	int[] track3LaneATurns;
	int[][] edgeAX;
	int[][] edgeAY;
	int[][] edgeBX;
	int[][] edgeBY;
	int[][] laneAX;
	int[][] laneAY;
	int[][] laneATurns;
	int[][] laneBX;
	int[][] laneBY;
	int[][] laneBTurns;
	int[][] signX;
	int[][] signY;
	int[][] signKind;
	int[] lapCounterText;
	int[] timeLabel;
	int[] lapLabel;
	int[] bestLabel;
	int[] placeSuffix;
	/**
	 * Start point of the current edge segment; nextIndex and prevIndex are its wrapped neighbours.
	 */
	int trackIndex;
	int nearestIndexB;
	int nearestIndexA;
	int nearestDistA;
	int nearestDistB;
	/**
	 * Race position, 1 to 3, drawn as largeDigits[place].
	 */
	int place;
	/**
	 * Frames since the finish menu opened; the prize is paid only while this is 0.
	 */
	int finishFrames;
	/**
	 * Track number minus one. The per-track tables have three entries, so it must be 0 to 2.
	 */
	int trackId;
	/**
	 * Goes down by 12 on each finish frame and sets the camera's angle around the car.
	 */
	int menuAngle;
	int revBoost;
	int[][] wallX;
	int[][] wallY;
	int nextIndex;
	int prevIndex;
	/**
	 * Last lane point rival A passed. laneNextA is the point ahead in a forward race and laneBackA
	 * the point ahead in a reversed race; laneTargetA and laneBackTargetA are the exits of the
	 * current corner.
	 */
	int laneIndexA;
	int laneIndexB;
	int laneNextA;
	int laneNextB;
	int laneTargetA;
	int laneTargetB;
	int laneBackA;
	int laneBackB;
	int laneBackTargetA;
	int laneBackTargetB;
	int segmentLengthA;
	int segmentLengthB;
	/**
	 * Runs 0 to 39 during the start lights, then stays at 40 for the rest of the race.
	 */
	int countdown;
	/**
	 * Frame within the current corner arc, from 1 up to the frame count stored in the turns table.
	 */
	int turnStepA;
	int turnStepB;
	/**
	 * Current sign; signNext and signPrev are its wrapped neighbours.
	 */
	int signIndex;
	int signNext;
	int signPrev;
	/**
	 * Negated cross product for wall 0, which must be non-negative when the car is inside that
	 * edge.
	 */
	int crossTermB;
	int crossTerm;
	boolean finishedSecond;
	boolean gtrSkinB;
	boolean revving;
	boolean paused;
	boolean lapDone;
	boolean menuOpen;
	boolean introRunning;
	/**
	 * Whether the car currently heads along the table order of edge A's segment.
	 */
	boolean movingForward;
	/**
	 * Race direction through the tables, fixed in loadScene.
	 */
	boolean forwardTrack;
	/**
	 * True while rival A is driving a corner arc.
	 */
	boolean cornerA;
	boolean cornerB;
	boolean collisionA;
	boolean collisionB;
	/**
	 * Pending request to move the car back near the track, cleared once it is carried out.
	 */
	boolean startTurn;
	/**
	 * Set on a wall hit so the look-ahead undo at the end of the wall test is skipped.
	 */
	boolean crashDone;
	/**
	 * Set after the one-unit back-off on a direct hit, so the back-off happens only once until the
	 * car is inside the edges again.
	 */
	boolean shifted;
	boolean showSignStop;
	boolean showSignGo;
	boolean showSignBrake;
	boolean drifting;
	/**
	 * Gates the rivals, the race timer, nitro and the throttle; it is false before the lights,
	 * while paused and after the finish.
	 */
	boolean raceStarted;
	float[] orientationA;
	float[] orientationB;
	float[] orientationC;
	float[] positionA;
	float[] positionB;
	float[] pushVecA;
	float[] pushVecB;
	float[] matrixA;
	float[] matrixB;
	Transform transformA;
	Transform transformB;
	Transform tmpTransformA;
	Transform tmpTransformB;
	/**
	 * Extra closeness of the finish-screen camera, at most 0.4, also used to lower it.
	 */
	float menuZoom;
	/**
	 * Starts at 0; the intro orbit stops once it reaches -360.
	 */
	float introAngle;
	float introZoom;
	float cosDelta;
	float sinDelta;
	float vectorNorm;
	float turnVecX;
	float turnVecXB;
	float turnVecY;
	float turnVecYB;
	float turnNorm;
	float turnNormB;
	/**
	 * Rival A's current facing, not normalised. The turn maths divides by its length, so it must
	 * not become zero.
	 */
	float dirX;
	float dirXB;
	float dirY;
	float dirYB;
	float slipAngle;
	float distToA;
	float distToB;
	float bounceA;
	float bounceB;
	float speedA;
	float speedB;
	float projX;
	float projY;
	float segmentLenSq;
	float segmentNorm;
	float dotCos;
	float edgeLength;
	float accelA;
	float topSpeedA;
	float accelB;
	/**
	 * The player's distance along the track, in the same units as distanceA and distanceB, which
	 * placing compares against.
	 */
	float playerDistance;
	float distanceA;
	float distanceB;
	/**
	 * Distance covered since the last lap; a lap needs more than 2500.
	 */
	float lapDistance;
	float distanceStep;
	float signSegmentLength;
	/**
	 * Speed held while paused and restored when the game resumes.
	 */
	float savedSpeed;
	float sideDotA;
	float sideDotB;
	/**
	 * Text renderer taken from Bimmer.texts; it also receives addScore and setPlace at the finish.
	 */
	BaseCanvas texts;
	InputStream resourceStream;
	byte[] resourceBytes;
}

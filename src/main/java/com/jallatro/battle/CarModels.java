/*
 * Loads jPCT template meshes from Android assets and resolved paths: car bodies, wheels, chassis,
 * item effects, bosses, cannon parts, showcase scene and turntable. It then clones them into
 * GameActor hierarchies for races and for a showcase. loadModels, which calls loadCarModels only
 * while carModels is null, has to run before createCar, createBoss or the showcase build, since
 * those read the template arrays directly. Only one object is shared in practice, through the lazy
 * getInstance. It keeps the latest race car in cachedNode and the latest boss in bossNode until
 * reset clears both. The showcase root and its eight car nodes are built on the first getCarNodes
 * or getRootNode call and added to BaseScreen.scene.
 */
package com.jallatro.battle;

import android.content.Context;
import android.content.res.Resources;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;
import com.jallatro.game.BaseScreen;
import com.jallatro.log.DebugLog;
import com.jallatro.tools.GameData;
import com.jallatro.tools.GeometryUtils;
import com.jallatro.tools.PathUtil;
import com.jallatro.tools.ResourceReleaser;
import com.jallatro.ultraman.SpriteTable;

import java.io.IOException;

public final class CarModels {
	
	/**
	 * Set once by buildCarNodes to the actor wrapping the scene background model; it is attached
	 * under rootNode and added to the world.
	 */
	public static GameActor backdrop;

	/**
	 * Replaced on every loadModels call; unlike the other templates it is read from a
	 * PathUtil-resolved path, not from the asset manager.
	 */
	public static Object3D speedBoostModel = null;
	
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	public static CarModels instance;
	
	public Context context = null;
	/**
	 * Stored by loadModels; getTurntableNode reads it when it has to load the turntable mesh
	 * itself.
	 */
	public Resources resources = null;

	/** Car Main model Pool */
	public Object3D[] carModels;
	
	/** Paotong barrel model */
	public Object3D paotongBarrelModel;
	
	/** Paotong gunfire 3D model */
	public Object3D paotongFireModel;
	
	/** Wheel Model Pool */
	public Object3D[] wheelModels;
	
	/**
	 * Replaced as a whole by each loadPathModels call.
	 */
	public Object3D[] pathModels;

	
	/** Car Chassis 3D Model Pool */
	public Object3D[] dipanModels;

	/** Item Model Pool */
	public Object3D[] itemModels;

	public int[] itemIndices = new int[] { 3, 6, 7, 8, 13, 15, 18, 19, 20, 22, 23, 24, 25, 28, 29, 30, 32, 33 };
	
	/** Turntable Model */
	public Object3D turntableModel;
	
	/** Shadow base plate */
	public Object3D shadowPlane;
	
	/** Drift mark plane */
	public Object3D driftMarkPlane;
	
	/** Car node currently being assembled */
	GameActor cachedNode;
	
	private GameActor spareNode = null;
	
	/** Turntable model node */
	private GameActor turntableNode;
	
	/** Array of loaded 3D car nodes */
	public GameActor[] carNodes;
	
	/** Boss node */
	public GameActor bossNode;
	
	/** Root node holding the showcase cars */
	private GameActor rootNode; 
	
	/** Scene model */
	private Object3D sceneMainModel;
	
	/** Scene background model */
	private Object3D sceneBackgroundModel;
	
	/** Boss models */
	private Object3D[] bossModels;
	
	Object3D missileModel;
	
	/**
	 * Attaches the parts to the model and makes the parts listed for the index opaque
	 * 
	 * @param model parent model
	 * @param index row of the visible part table
	 * @param parts parts, the first one is not attached
	 */
	public static void attachParts(Object3D model, int index, Object3D[] parts) {
		// In jPCT a transparency of -1 switches transparency off, so the parent is drawn opaque
		// while the parts stay as they were until the loop below.
		model.setTransparency(-1);
		// The hasChild check means calling this again with the same parts adds no duplicate
		// children. Each attached part gets a fixed sort bias of 10000 and two-sided drawing.
		for (int i = 1; i < parts.length; i++) {
			if (!model.hasChild(parts[i])) {
				parts[i].setSortOffset(10000f);
				parts[i].setCulling(false);
				model.addChild(parts[i]);
			}
		}
		// Each routeTable row lists indexes into parts, and each listed part is set to
		// transparency 255. Parts missing from the row keep their current value, so a later call
		// with another row does not undo an earlier one. For example, a row {1, 3} changes only
		// parts[1] and parts[3]. A listed index may be 0, which changes parts[0] even though it is
		// never attached.
		for (int i = 0; i < SpriteTable.routeTable[index].length; i++) {
			parts[SpriteTable.routeTable[index][i]].setTransparency(255);
		}
	}
	
	/** Builds the showcase car nodes under the root node */
	private void buildCarNodes() {
		// A fresh array of eight slots on each call. It is reached only through getCarNodes or
		// getRootNode, and each calls it only while its field is null, so in practice it runs
		// once.
		carNodes = new GameActor[8];
		// The root and backdrop are built only once. The 0.1 scale applies to the root, while the
		// translate after the loop runs on every call.
		if (rootNode == null) {
			rootNode = new GameActor(sceneMainModel);
			BaseScreen.scene.addObject(rootNode);
			
			backdrop = new GameActor(sceneBackgroundModel);
			rootNode.attachChild(backdrop);
			BaseScreen.scene.addObject(backdrop);
			
			rootNode.scale(0.1f);
		}
		for (int i = 0; i < carNodes.length; i++) {
			DebugLog.warn("makecar", "car" + i);
			int modelIndex;
			// Caps the template index at 7, the last of the eight loaded car models. For i from 0
			// to 7 it equals i.
			if (i >= 7){
				modelIndex = 7;
			} else {
				modelIndex = i;
			}
			cachedNode = null;
			cachedNode = new GameActor(carModels[modelIndex].cloneObject(), GameData.carTypeMyCar, "car" + modelIndex);
			// Top speed and acceleration come from GameTables rows for the same model index. The
			// speed is then clamped to zero so the showcase car starts still.
			cachedNode.setSpeedMax(GameTables.levelSteps[modelIndex]);
			cachedNode.setAcceleration(GameTables.rateValues[modelIndex]);
			cachedNode.setSpeedClamped(0);
			// The showcase uses a fixed vertical offset of -100, where createCar takes it from the
			// sprite table.
			cachedNode.yOffset = -100;
			cachedNode.prepareMesh();
			// Each part gets its own clone of the template, is added as a child and gets
			// prepareMesh. The four wheels follow the same wheelOffsets row layout as in
			// createCar.
			cachedNode.setDipan(new GameActor(dipanModels[modelIndex].cloneObject(),
					GameData.carTypePart, "dipan"));
			cachedNode.addChild(cachedNode.getDipan());
			cachedNode.getDipan().prepareMesh();
			cachedNode.setLunLeftTop(new GameActor(wheelModels[modelIndex].cloneObject(),
					GameData.carTypePart, "LunLeftTop"));

			cachedNode.addChild(cachedNode.getLunLeftTop());
			cachedNode.getLunLeftTop().translate(
					GameTables.wheelOffsets[modelIndex][0],
					GameTables.wheelOffsets[modelIndex][1],
					GameTables.wheelOffsets[modelIndex][2]);

			cachedNode.getLunLeftTop().prepareMesh();
			cachedNode.setLunRightTop(new GameActor(
					wheelModels[modelIndex].cloneObject(), GameData.carTypePart,
					"LunRightTop"));
			cachedNode.addChild(cachedNode.getLunRightTop());
			cachedNode.getLunRightTop().translate(
					GameTables.wheelOffsets[modelIndex][3],
					GameTables.wheelOffsets[modelIndex][4],
					GameTables.wheelOffsets[modelIndex][5]);

			// Only the right-hand clones get this half turn about Z, so all four wheels come from
			// one wheel mesh.
			cachedNode.getLunRightTop().rotateZ(GeometryUtils.toRadians(180));
			cachedNode.getLunRightTop().prepareMesh();
			cachedNode.setLunLeftBot(new GameActor(wheelModels[modelIndex].cloneObject(),
					GameData.carTypePart, "LunLeftBot"));
			cachedNode.addChild(cachedNode.getLunLeftBot());
			cachedNode.getLunLeftBot().translate(
					GameTables.wheelOffsets[modelIndex][6],
					GameTables.wheelOffsets[modelIndex][7],
					GameTables.wheelOffsets[modelIndex][8]);

			cachedNode.getLunLeftBot().prepareMesh();
			cachedNode.setLunRightBot(new GameActor(
					wheelModels[modelIndex].cloneObject(), GameData.carTypePart,
					"LunRightBot"));

			cachedNode.addChild(cachedNode.getLunRightBot());
			cachedNode.getLunRightBot().translate(
					GameTables.wheelOffsets[modelIndex][9],
					GameTables.wheelOffsets[modelIndex][10],
					GameTables.wheelOffsets[modelIndex][11]);

			cachedNode.getLunRightBot().rotateZ(GeometryUtils.toRadians(180));
			cachedNode.getLunRightBot().prepareMesh();
			// The shade is built around the shared shadowPlane itself, not a clone. Every car's
			// shade is given the same Object3D.
			cachedNode.setShade(new GameActor(shadowPlane, GameData.carTypePart, "Shade"));
			cachedNode.getShade().setTexture("car3d_yinying");

			cachedNode.addChild(cachedNode.getShade());
			cachedNode.getShade().setTransparency(255);
			
			// The shade goes into the world before it is turned. The two quarter turns lay the
			// plane under the car, and it is then dropped 0.05 units.
			BaseScreen.scene.addObject(cachedNode.getShade());
			
			
			cachedNode.getShade().rotateX(GeometryUtils.toRadians(90));
			cachedNode.getShade().rotateY(GeometryUtils.toRadians(90));
			cachedNode.getShade().translateBy(0, -0.05f, 0);
			
			cachedNode.getShade().prepareMesh();

			// The node enters the world hidden and with culling off. Its entry in
			// BaseScreen.rotations is reset to 0, so that array needs at least eight slots.
			carNodes[i] = cachedNode;
			carNodes[i].addToWorld(BaseScreen.scene);
			carNodes[i].hideCar();

			carNodes[i].setCulling(false);
			BaseScreen.rotations[i] = 0.0f;

			// Per-slot showcase placement. All slots share x 0.45 and z -0.2. Slots 2, 4 and 5 sit
			// at y -0.4, slots 3 and 7 at y 0.0, and the others at y -0.2.
			switch(i){
			case 0:
				carNodes[i].translate(0.45f, -0.2f, -0.2f);
				break;
			case 1:
				carNodes[i].translate(0.45f, -0.2f, -0.2f);
				break;
			case 2:
				carNodes[i].translate(0.45f, -0.4f, -0.2f);
				break;
			case 3:
				carNodes[i].translate(0.45f, 0.0f, -0.2f);
				break;
			case 4:
				carNodes[i].translate(0.45f, -0.4f, -0.2f);
				break;
			case 5:
				carNodes[i].translate(0.45f, -0.4f, -0.2f);
				break;
			case 6:
				carNodes[i].translate(0.45f, -0.2f, -0.2f);
				break;
			case 7:
				carNodes[i].translate(0.45f, 0.0f, -0.2f);
				break;
			case 8:
				carNodes[i].translate(0.45f, 0.0f, -0.2f);
				break;
				
			case 9:
				carNodes[i].translate(-1.25f, 5.4f, 13f);
				break;
			case 10:
				carNodes[i].translate(-1.25f, 5.4f, 13f);
				break;
			case 11:
				carNodes[i].translate(-1.25f, 5.5f, 13f);
				break;
			}
			
		
			// Each car joins the root only after its own placement offset is set.
			rootNode.attachChild(carNodes[i]);
		}
		// The whole showcase group is shifted once after every car is attached.
		rootNode.translate(0.0f, -3.0f, -0.7f);
	}
	
	/**
	 * Creates a single car
	 * 
	 * @param carIndex car model index, capped at 7
	 * @param scene 3D world
	 * @param sprite sprite table supplying the car's vertical offset
	 * @return GameActor
	 */
	public final GameActor createCar(int carIndex, World scene, SpriteTable sprite) {
		
		// Indexes above 7 fall back to the last template, so 9 builds model 7. A negative index is
		// not clamped and fails on the carModels lookup.
		if (carIndex >= 7) {
			carIndex = 7;
		}
	
		cachedNode = null;
		cachedNode = new GameActor(carModels[carIndex].cloneObject(), GameData.carTypeMyCar, "car" + carIndex);
		// The stored carIndex is the clamped value. Both the top speed and the normal speed take
		// the same levelSteps entry, and the speed starts at zero.
		cachedNode.carIndex = carIndex;
		cachedNode.setSpeedMax(GameTables.levelSteps[carIndex]);
	
		cachedNode.setNormalSpeed(GameTables.levelSteps[carIndex]);
		cachedNode.setSpeedClamped(0);
		
		// The vertical offset comes from sprite.getSpeed().
		cachedNode.yOffset = sprite.getSpeed();
		cachedNode.prepareMesh();
		// Unlike the showcase build, every part below is passed to scene.addObject, except the
		// guard, skill and hit-effect clones. The item templates read here exist only after
		// loadModels has run.
		scene.addObject(cachedNode);
		// Transparency mode 1 is jPCT's additive blending. The guard and skill shells start
		// invisible so game code can toggle them later.
		cachedNode.setMountedGuard(new GameActor(itemModels[3].cloneObject(),
				GameData.carTypeNpc, "Guard"));

		cachedNode.addChild(cachedNode.getMountedGuard());
		
		cachedNode.getMountedGuard().setAdditionalColor(255, 255, 255);
		cachedNode.getMountedGuard().setTransparencyMode(1);

		cachedNode.getMountedGuard().setVisibility(false);
		cachedNode.getMountedGuard().prepareMesh();
		
		cachedNode.setSkillAni(new GameActor(itemModels[2].cloneObject(), GameData.carTypeNpc, "SkillAni"));
		cachedNode.addChild(cachedNode.getSkillAni());

		cachedNode.getSkillAni().setAdditionalColor(255, 255, 255);
		cachedNode.getSkillAni().setTransparencyMode(1);

		cachedNode.getSkillAni().setVisibility(false);
		cachedNode.getSkillAni().prepareMesh();
		// The chassis uses the same clamped index as the body, so every body gets its matching
		// chassis.
		cachedNode.setDipan(new GameActor(dipanModels[carIndex].cloneObject(),GameData.carTypePart, "Dipan()"));
		cachedNode.addChild(cachedNode.getDipan());

		cachedNode.getDipan().prepareMesh();

		scene.addObject(cachedNode.getDipan());
		cachedNode.setLunLeftTop( new GameActor(
				wheelModels[carIndex].cloneObject(), GameData.carTypePart,
				"LeftTop"));

		cachedNode.addChild(cachedNode.getLunLeftTop());

		// Each wheelOffsets row holds four x, y, z triples, at offsets 0, 3, 6 and 9. The second
		// and fourth parts are also turned 180° about Z.
		cachedNode.getLunLeftTop().translate(
				GameTables.wheelOffsets[carIndex][0],
				GameTables.wheelOffsets[carIndex][1],
				GameTables.wheelOffsets[carIndex][2]);
		
		cachedNode.getLunLeftTop().prepareMesh();
		scene.addObject(cachedNode.getLunLeftTop());
		// Only this wheel is stripped after being added; in jPCT stripping drops data needed to
		// change the mesh later.
		cachedNode.getLunLeftTop().strip();
		cachedNode.setLunRightTop(new GameActor(
				wheelModels[carIndex].cloneObject(), GameData.carTypePart,
				"RightTop"));

		cachedNode.addChild(cachedNode.getLunRightTop());

		cachedNode.getLunRightTop().translate(
				GameTables.wheelOffsets[carIndex][3],
				GameTables.wheelOffsets[carIndex][4],
				GameTables.wheelOffsets[carIndex][5]);

		cachedNode.getLunRightTop().rotateZ(GeometryUtils.toRadians(180));
		cachedNode.getLunRightTop().prepareMesh();
		scene.addObject(cachedNode.getLunRightTop());

		cachedNode.setLunLeftBot(new GameActor(wheelModels[carIndex]
				.cloneObject(), GameData.carTypePart, "LeftBot"));

		cachedNode.addChild(cachedNode.getLunLeftBot());
		cachedNode.getLunLeftBot().translate(
				GameTables.wheelOffsets[carIndex][6],
				GameTables.wheelOffsets[carIndex][7],
				GameTables.wheelOffsets[carIndex][8]);

		cachedNode.getLunLeftBot().prepareMesh();
		scene.addObject(cachedNode.getLunLeftBot());
		cachedNode.setLunRightBot(new GameActor(
				wheelModels[carIndex].cloneObject(), GameData.carTypePart,
				"RightBot"));

		cachedNode.addChild(cachedNode.getLunRightBot());

		cachedNode.getLunRightBot().translate(
				GameTables.wheelOffsets[carIndex][9],
				GameTables.wheelOffsets[carIndex][10],
				GameTables.wheelOffsets[carIndex][11]);

		cachedNode.getLunRightBot().rotateZ(GeometryUtils.toRadians(180));
		cachedNode.getLunRightBot().prepareMesh();
		scene.addObject(cachedNode.getLunRightBot());
		
		// missileModel keeps only the helper clone of the most recently created car.
		missileModel = itemModels[7].cloneObject();
		cachedNode.setMountedHelper(new GameActor(missileModel, GameData.carTypeMyCar, GameData.millisonObjName));
		
		// The helper is unlit, faces the camera as a billboard and starts hidden. It is built from
		// missileModel, the clone of item 7 made just above.
		cachedNode.getMountedHelper().lit = false;
		
		cachedNode.getMountedHelper().billboard = true;
		cachedNode.getMountedHelper().setAdditionalColor(255, 255, 255);
		cachedNode.getMountedHelper().setVisibility(false);
		
		cachedNode.getMountedHelper().prepareMesh();
		scene.addObject(cachedNode.getMountedHelper());
		// Like the showcase, the shade wraps the shared shadowPlane. It sits 0.29 below the car,
		// except model 4, which gets a further 0.6 up for a net offset of +0.31.
		cachedNode.setShade(new GameActor(shadowPlane, GameData.carTypePart, "Shade"));
		cachedNode.getShade().setTexture("car3d_yinying");

		cachedNode.addChild(cachedNode.getShade());
		cachedNode.getShade().setTransparency(255);
		
		cachedNode.getShade().prepareMesh();
		scene.addObject(cachedNode.getShade());
		
		cachedNode.getShade().rotateX(GeometryUtils.toRadians(90));
		cachedNode.getShade().rotateY(GeometryUtils.toRadians(90));
		cachedNode.getShade().translateBy(0, -0.29f, 0);
		
		if (carIndex == 4){
			cachedNode.getShade().translateBy(0, 0.6f, 0);
		}
		
		// The boost flame clones item 4 and stays hidden until it is switched on.
		cachedNode.setBoostFlame(new GameActor(itemModels[4].cloneObject(),
				GameData.carTypeMyCar, "boosts"));
		cachedNode.getBoostFlame().setVisibility(false);
		cachedNode.addChild(cachedNode.getBoostFlame());
		cachedNode.getBoostFlame().prepareMesh();
		scene.addObject(cachedNode.getBoostFlame());

		// The left and right collision sparks clone items 12 and 13. Those templates were moved 4
		// units to opposite sides and turned 10 degrees in opposite directions when loaded.
		cachedNode.setCollLeft(new GameActor(itemModels[12].cloneObject(),
				GameData.carTypePart, "CollLeft"));
		cachedNode.getCollLeft().setVisibility(false);
		cachedNode.addChild(cachedNode.getCollLeft());
		cachedNode.getCollLeft().prepareMesh();
		scene.addObject(cachedNode.getCollLeft());
		
		cachedNode.setCollRight(new GameActor(itemModels[13].cloneObject(),
				GameData.carTypePart, "CollRight"));
		cachedNode.getCollRight().setVisibility(false);
		cachedNode.addChild(cachedNode.getCollRight());
		cachedNode.getCollRight().prepareMesh();
		scene.addObject(cachedNode.getCollRight());
		
		// The hit effect reuses the left spark template, item 12, at full transparency value. It
		// stays hidden and is not added to the world here.
		cachedNode.setHitEffect(new GameActor(itemModels[12].cloneObject(),
				GameData.carTypeMyCar, "hurt"));
		cachedNode.addChild(cachedNode.getHitEffect());
		cachedNode.getHitEffect().setTransparency(255);
		cachedNode.getHitEffect().setVisibility(false);
		cachedNode.getHitEffect().prepareMesh();
		
		// The barrel and muzzle fire come from the cannon templates that loadModels reads in its
		// own try block. If that load failed, the field is null and cloneObject fails here.
		cachedNode.setPaotong(new GameActor(paotongBarrelModel.cloneObject(),
				GameData.carTypeMyCar, "paotong"));
		cachedNode.addChild(cachedNode.getPaotong());
		cachedNode.getPaotong().setVisibility(false);
		cachedNode.getPaotong().prepareMesh();
		scene.addObject(cachedNode.getPaotong());
		
		cachedNode.setPaotong1(new GameActor(paotongFireModel.cloneObject(), GameData.carTypeMyCar, "paotong1"));
		cachedNode.addChild(cachedNode.getPaotong1());
		cachedNode.getPaotong1().setVisibility(false);
		cachedNode.getPaotong1().prepareMesh();
		cachedNode.getZAxis();
		scene.addObject(cachedNode.getPaotong1());
  		
		// The same node also stays in cachedNode until the next createCar, buildCarNodes or reset.
		return cachedNode;
	}

	/**
	 * Creates the boss node
	 * 
	 * @param scene 3D scene
	 * @param bossindex The boss id
	 * @return GameActor, or null for a negative id
	 */
	public final GameActor createBoss(World scene, int bossindex) {
		// Only a negative id returns null. Ids from 0 to 4 index the five boss templates, and a
		// larger id fails on the array.
		if (bossindex >= 0) {
			bossNode = null;
			bossNode = new GameActor(bossModels[bossindex].cloneObject(), GameData.carTypeMyCar, "boss" + bossindex);
			bossNode.setVisibility(true);
			// The weapon clones the monster-attack item 21. It is set on the boss but not made its
			// child; it is added to the world on its own, hidden and unlit. The boss body itself
			// is added to the world on this same line.
			bossNode.setMonsterWeapon(new GameActor(itemModels[21].cloneObject(), GameData.carTypeMillison, GameData.monsterWeaponName));			scene.addObject(bossNode);
			bossNode.getMonsterWeapon().lit = false;

			bossNode.getMonsterWeapon().setAdditionalColor(255, 255, 255);
			bossNode.getMonsterWeapon().setVisibility(false);
			bossNode.getMonsterWeapon().prepareMesh();
			scene.addObject(bossNode.getMonsterWeapon());
			// The boss hit effect uses item 10, is a child of the boss and is lowered 10 units.
			bossNode.setHitEffect(new GameActor(
					itemModels[10].cloneObject(), GameData.carTypeMyCar,
					"hurt"));
			bossNode.addChild(bossNode.getHitEffect());
			
			bossNode.getHitEffect().setTransparency(255);
			bossNode.getHitEffect().setVisibility(false);

			bossNode.getHitEffect().translate(0,-10,0);
			bossNode.getHitEffect().prepareMesh();
			scene.addObject(bossNode.getHitEffect());
			return bossNode;
		} else {
			return null;
		}
	}

	/**
	 * Loads the car models and items 3D models
	 * 
	 * @param resources Resources instance
	 */
	public final void loadModels(Resources resources) {
		// A null argument leaves every field as it was.
		if (resources != null) {
			this.resources = resources;
			try {
				Long.valueOf(System.currentTimeMillis());
				
				//Loads the car models if not yet loaded
				if (carModels == null) {
					loadCarModels(resources);
				}

				//Loads the speed boost model
				speedBoostModel = Loader.loadSerializedObject(PathUtil.resolvePath("models/item/jiasudai.ser"));
				
				//Loads drift plane for drift texture
				driftMarkPlane = Primitives.getPlane(1, 10f);
				driftMarkPlane.setTexture("drift_mark");
				driftMarkPlane.setTransparency(5);
				
				// Twenty-two slots, of which this method fills only 2, 3, 4, 7, 9, 10, 12, 13, 14,
				// 15, 17, 18 and 21. The others stay null, which is why the finishing loop checks
				// each entry.
				itemModels = new Object3D[22];

				
				//大招 sfjn
				itemModels[2] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/sfjn.ser"));
				itemModels[2].setTexture("SHIFANG.PNG");
				itemModels[2].setTransparency(255);
				itemModels[2].calcBoundingBox();
				itemModels[2].calcNormals();
				itemModels[2].calcBoundingBox();
				itemModels[2].build();
				DebugLog.warn("skillMod", "sfjn");
				
				
				//无敌  cidun 
				itemModels[3] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/cidun.ser"));
				itemModels[3].setTexture("pingzhang");
				itemModels[3].setCulling(false);;
				itemModels[3].setTransparency(255);
				
			
				// The guard template is shrunk to 0.8, so every guard clone starts at that scale.
				itemModels[3].setScale(0.8f);
				itemModels[3].translate(0f, 0f, 0f);
				itemModels[3].setAdditionalColor(255, 255, 255);
				itemModels[3].calcNormals();
				itemModels[3].calcBoundingBox();
				itemModels[3].build();
				DebugLog.warn("skillMod", "hudun2");
				
				
				//加速 penhuo
				itemModels[4] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/penhuo.ser"));
				itemModels[4].setTexture("penqi0");
				itemModels[4].setTransparency(255);
				itemModels[4].setCulling(false);;
				
				itemModels[4].setAdditionalColor(255, 255, 255);
				itemModels[4].translate(0f, 0f, 0f);
				itemModels[4].calcNormals();
				itemModels[4].calcBoundingBox();
				itemModels[4].build();
				DebugLog.warn("skillMod", "penqi2");
				
				//直线导弹  daodan 
				itemModels[7] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/daodan.ser"));
				itemModels[7].setTexture("PENQI_A.PNG");
				itemModels[7].setCulling(false);;
				itemModels[7].setTransparency(255);
				itemModels[7].setAdditionalColor(255, 255, 255);
				itemModels[7].translate(0f, -5f, 12f);
				itemModels[7].calcNormals();
				itemModels[7].calcBoundingBox();
				itemModels[7].build();

				DebugLog.warn("skillMod", "daodan");
				
				itemModels[9] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/bomb.ser"));
				itemModels[9].setTexture("BOMB.PNG");
				itemModels[9].setTransparency(255);
				itemModels[9].setAdditionalColor(255, 255, 255);
				itemModels[9].translate(0f, -0.5f, 0f);
				itemModels[9].setCulling(false);
				
				itemModels[9].calcNormals();
				itemModels[9].calcBoundingBox();
				itemModels[9].build();

				itemModels[10] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/leidian.ser"));
				itemModels[10].setTexture("PENQI_A.PNG");
				itemModels[10].setTransparency(255);
				itemModels[10].setTransparencyMode(1);
				itemModels[10].setAdditionalColor(255, 255, 255);
				itemModels[10].translate(0f, -0.5f, 0f);
				itemModels[10].setCulling(false);
				
				itemModels[10].calcNormals();
				itemModels[10].calcBoundingBox();
				itemModels[10].build();
				
				//火花
				itemModels[12] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/huohua.ser"));
				itemModels[12].setTexture("HUOHUA.PNG");
				itemModels[12].setTransparency(255);
				itemModels[12].setAdditionalColor(255, 255, 255);
				itemModels[12].setTransparencyMode(1);
				//left
				itemModels[12].translate(4f, 0f, 4f);
				itemModels[12].rotateY( GeometryUtils.toRadians(10) );
				itemModels[12].setCulling(false);
				
				itemModels[12].calcNormals();
				itemModels[12].calcBoundingBox();
				itemModels[12].build();

				itemModels[13] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/huohua.ser"));
				itemModels[13].setTexture("HUOHUA.PNG");
				itemModels[13].setTransparency(255);
				itemModels[13].setAdditionalColor(255, 255, 255);
				itemModels[13].setTransparencyMode(1);
				//right
				itemModels[13].translate(-4f, 0f, 4f);
				itemModels[13].rotateY( GeometryUtils.toRadians(-10) );
				itemModels[13].setCulling(false);
				
				itemModels[13].calcNormals();
				itemModels[13].calcBoundingBox();
				itemModels[13].build();

				itemModels[14] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/bomb_test.ser"));
				itemModels[14].setTexture("car_bomb0");
				itemModels[14].setTransparency(255);
				itemModels[14].setAdditionalColor(255, 255, 255);
				itemModels[14].translate(0f, -5f, 12f);
				// The bomb shell is flipped 180 degrees about X and scaled 1.5.
				itemModels[14].rotateX( GeometryUtils.toRadians(180) );
				
				itemModels[14].setScale(1.5f);
				
				itemModels[14].setCulling(false);
				itemModels[14].build();

				
				itemModels[15] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/shandian.ser"));
				itemModels[15].setTexture("shandian");
				itemModels[15].setTransparency(255);
				itemModels[15].setAdditionalColor(255, 255, 255);
				
				itemModels[15].setCulling(false);
				itemModels[15].build();

				
				itemModels[17] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/buff_naoz.ser"));
				itemModels[17].setTexture("zt_r");
				itemModels[17].setTransparency(255);
				itemModels[17].setAdditionalColor(255, 255, 255);
				
				itemModels[17].setCulling(false);
				itemModels[17].build();
				
				itemModels[18] = Loader.loadSerializedObject(resources.getAssets()
				  .open("models/item/buff_3buff.ser"));
				itemModels[18].setTexture("zt_r");
				itemModels[18].setTransparency(255);
				itemModels[18].setAdditionalColor(255, 255, 255);
				
				itemModels[18].setCulling(false);
				itemModels[18].build();
				
				// load3DS returns an array of objects, and only the first is kept as the template.
				itemModels[21] = Loader.load3DS(resources.getAssets()
				  .open("models/item/monster_attack/hq.3ds"), 1f)[0]; 
				itemModels[21].setTexture("moster2_attack");
				itemModels[21].setCulling(false);
				itemModels[21].setTransparency(255);
				
				itemModels[21].setAdditionalColor(255, 255, 255);
				itemModels[21].calcNormals();
				itemModels[21].calcBoundingBox();
				itemModels[21].build();			

				// Each filled slot is named from its index (Item2, Item3, and so on), compressed,
				// compiled, built and then stripped. After this the templates are only cloned, not
				// edited.
				for (int i = 0; i < itemModels.length; i++) {
					if (itemModels[i] != null)					{
						itemModels[i].setName("Item" + i);
						itemModels[i].getMesh().compress();
						itemModels[i].compile();
						itemModels[i].build();
						itemModels[i].strip();
					}
				}

				// An IOException on any boss file is only printed and loading carries on. The
				// setup below then dereferences all five slots.
				bossModels = new Object3D[5];
				try {
				  
				  bossModels[0] = Loader.loadSerializedObject(resources.getAssets()
					       .open("models/boss/feilong.ser"));
			 		  
				  bossModels[1] = Loader.loadSerializedObject(resources.getAssets()
					       .open("models/boss/guaiwu02.ser"));
				  
					    
				  bossModels[2] = Loader.loadSerializedObject(resources.getAssets()
					       .open("models/boss/feilong02.ser"));
					         
					 bossModels[3] = Loader.loadSerializedObject(resources.getAssets()
						       .open("models/boss/guaiwu03.ser"));
					 
					 bossModels[4] = Loader.loadSerializedObject(resources.getAssets()
						       .open("models/boss/guaiwu04.ser"));
					 System.out.println("loaderboss-success");
				} catch (IOException e) {
					e.printStackTrace();
				} 
			
				bossModels[0].setTexture("arlbp");
				bossModels[0].setCulling(false);
				bossModels[0].setAdditionalColor(255, 255, 255);
				bossModels[0].calcNormals();
				bossModels[0].calcBoundingBox();
				bossModels[0].getMesh().compress();
				bossModels[0].compile();
				// Each boss gets the shared virtualizer before its final build and strip.
				bossModels[0].setVirtualizer(GameData.virtualizer);
				bossModels[0].build();
				bossModels[0].strip();

				
				bossModels[1].setTexture("atmdmgs1");
				bossModels[1].setCulling(false);
				bossModels[1].setAdditionalColor(255, 255, 255);
				bossModels[1].calcNormals();
				bossModels[1].calcBoundingBox();
				bossModels[1].compile();
				bossModels[1].setVirtualizer(GameData.virtualizer);
				bossModels[1].build();
				bossModels[1].strip();
				
				
				

				bossModels[2].setTexture("db004");
				bossModels[2].setCulling(false);
				bossModels[2].setAdditionalColor(255, 255, 255);
				bossModels[2].calcNormals();
				bossModels[2].calcBoundingBox();
				bossModels[2].compile();
				bossModels[2].setVirtualizer(GameData.virtualizer);
				bossModels[2].build();
				bossModels[2].strip();
			
				
				
				bossModels[3].setTexture("gzdbx");
				bossModels[3].setCulling(false);
				bossModels[3].setAdditionalColor(255, 255, 255);
				bossModels[3].calcNormals();
				bossModels[3].calcBoundingBox();
				bossModels[3].compile();
				bossModels[3].setVirtualizer(GameData.virtualizer);
				bossModels[3].build();
				bossModels[3].strip();

				
				
				bossModels[4].setTexture("nagjld2");
				bossModels[4].setCulling(false);
				bossModels[4].setAdditionalColor(255, 255, 255);
				bossModels[4].calcNormals();
				bossModels[4].calcBoundingBox();
				bossModels[4].compile();
				bossModels[4].setVirtualizer(GameData.virtualizer);
				bossModels[4].build();
				bossModels[4].strip();
				
			
				// The cannon parts load in their own try block, so a failure here prints a
				// message, leaves the field or fields unset and still allows the cleanup below.
				try {
					
					paotongBarrelModel = Loader.load3DS(resources.getAssets()
							.open("models/paoguan/pguan.3ds"), 1f)[0];
					paotongFireModel = Loader.load3DS(resources.getAssets()
							.open("models/paoguan/paohuo1.3ds"), 1f)[0];
					paotongBarrelModel.setTexture("paokou");

					paotongBarrelModel.setCulling(false);
					paotongBarrelModel.setAdditionalColor(255, 255, 255);
					paotongBarrelModel.calcNormals();
					paotongBarrelModel.calcBoundingBox();
					paotongBarrelModel.build();
					
					paotongFireModel.setTexture("paokou");

					paotongFireModel.setCulling(false);
					paotongFireModel.setAdditionalColor(255, 255, 255);
					paotongFireModel.calcNormals();
					paotongFireModel.calcBoundingBox();
					paotongFireModel.build();
					
					System.out.println("paotong_createsuccess");
				} catch (IOException e) {
					
					System.out.println("paotong_createfail");
				}
				
				

				//Release resources
				ResourceReleaser.release();
				Loader.clearCache();
				MemoryHelper.compact();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the item Models
	 */
	public final Object3D[] getItemModels() {
		return itemModels;
	}
	
	/*
	 * load paths mesh
	 */
	public final Object3D[] loadPathModels(String sPath, int sLoadPathNumbers){
		// Loads sLoadPathNumbers files named by appending _ and the index, so a base of tracks/a
		// with 2 gives tracks/a_0.ser and tracks/a_1.ser. A count of zero returns an empty array.
		pathModels = new Object3D[sLoadPathNumbers];
		
		for (int i = 0; i < pathModels.length; i++)
		{
			pathModels[i] = Loader.loadSerializedObject(PathUtil
				.resolvePath(sPath+"_"+i+".ser"));
			
			System.out.println("LoadFile.loadf(path + + i + .ser)" + PathUtil.resolvePath(sPath+"_"+i+".ser"));
			
			// The names run path0--, path1--, and so on. Each mesh is compressed, compiled, built
			// and stripped like the other templates.
			pathModels[i].setName("path" + i + "--");
			pathModels[i].getMesh().compress();
			pathModels[i].compile();
			pathModels[i].build();
			pathModels[i].strip();
			
		} 
		
		return pathModels;
		
	}
	

	/**
	 * @return the driftMarkPlane
	 */
	public final Object3D getDriftMarkPlane() {
		return driftMarkPlane;
	}

	
	public final void loadCarModels(Resources resources){
		// A null argument loads nothing and leaves carModels null.
		if (resources != null) {
			int i = 0;

			try {

				//Prepare car textures
				for (i = 0; i < GameData.maxSquadSize; i++)
				{
					TextureLoader.loadTexture(resources, "car" + i + "t",
							"car/car" + i + ".jpg", true);
				}

				TextureLoader.loadTexture(resources, "dipan", "car/dipan.png",
						true);

				// The three arrays exist before any file is read. If a load fails, loadModels then
				// sees a non-null carModels and does not retry.
				carModels = new Object3D[8];
				wheelModels = new Object3D[8];
				dipanModels = new Object3D[8];

				for (i = 0; i < carModels.length; i++)
				{
					// For i = 3 the body, wheel and chassis files are models/car/car3/car3.ser,
					// car3_lz.ser and car3_dp.ser in that folder. Wheels share the body texture,
					// and every chassis uses the dipan texture.
					carModels[i] = Loader.loadSerializedObject(resources
							.getAssets().open(
									"models/car/car" + i + "/car" + i + ".ser"));
					carModels[i].setTexture("car" + i + "t");
					// Every body template is raised 0.2 before stripping, so all clones carry the
					// lift.
					carModels[i].translate(0.0f, 0.2f, 0.0f);
					carModels[i].setName("carT" + i);
					carModels[i].getMesh().compress();
					carModels[i].compile();
					carModels[i].build();
					carModels[i].strip();
					carModels[i].setVirtualizer( GameData.virtualizer );

					wheelModels[i] = Loader.loadSerializedObject(resources
							.getAssets().open(
									"models/car/car" + i + "/car" + i
											+ "_lz.ser"));
					wheelModels[i].getMesh().compress();
					wheelModels[i].setTexture("car" + i + "t");
					wheelModels[i].setAdditionalColor(255, 255, 255);
					wheelModels[i].setName("carLunT" + i);
					wheelModels[i].getMesh().compress();
					wheelModels[i].compile();
					wheelModels[i].build();
					wheelModels[i].strip();
					wheelModels[i].setVirtualizer( GameData.virtualizer );

					dipanModels[i] = Loader
							.loadSerializedObject(resources.getAssets().open(
									"models/car/car" + i + "/car" + i
											+ "_dp.ser"));
					dipanModels[i].setTexture("dipan");
					dipanModels[i].setName("carDiPanT" + i);
					dipanModels[i].getMesh().compress();
					dipanModels[i].setAdditionalColor(255, 255, 255);
					dipanModels[i].getMesh().compress();
					dipanModels[i].compile();
					dipanModels[i].build();
					dipanModels[i].strip();
					dipanModels[i].setVirtualizer( GameData.virtualizer );
				}

				//Prepare turntable model and scene models
				turntableModel = Loader.loadSerializedObject(resources
						.getAssets().open("models/turntable/saiche.ser"));
				turntableModel.setTexture("trail37");
				turntableModel.getMesh().compress();
				turntableModel.compile();
				turntableModel.build();
				turntableModel.strip();

				sceneMainModel = Loader.loadSerializedObject(resources
						.getAssets().open("models/scene/atmzs_0.ser"));
				sceneMainModel.setCulling(false);
				sceneMainModel.setTexture("atmzs");
				sceneMainModel.getMesh().compress();
				sceneMainModel.compile();
				sceneMainModel.build();
				sceneMainModel.strip();
				sceneMainModel.setAdditionalColor(255, 255, 255);

				sceneBackgroundModel = Loader.loadSerializedObject(resources
						.getAssets().open("models/scene/atmzs_1.ser"));
				sceneBackgroundModel.setTexture("atmzsbj");
				sceneBackgroundModel.getMesh().compress();
				sceneBackgroundModel.setAdditionalColor(255, 255, 255);
				sceneBackgroundModel.compile();
				sceneBackgroundModel.build();
				sceneBackgroundModel.strip();
				sceneBackgroundModel.setCulling(false);

				// One plane, scaled 20, is the single shadow surface that every car's shade actor
				// is built around.
				shadowPlane = Primitives.getPlane(1, 20f);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Lazily creates the shared object on the first call.
	 */
	public static CarModels getInstance() {
		if (instance == null) {
			instance = new CarModels();
		}
		return instance;
	}

	/**
	 * Forgets the race nodes before a new stage is loaded; the world has just been emptied.
	 */
	public final void reset() {
		// Only the references are dropped. Templates, the showcase root and car nodes, and the
		// turntable node are kept.
		bossNode = null;
		cachedNode = null;
	}

	/**
	 * @return the turntable node
	 */
	public final GameActor getTurntableNode() {
		// Built on first request. If loadCarModels has not produced the turntable mesh, it is read
		// here with the resources stored by loadModels, so that call has to come first.
		if (turntableNode == null) {
			if (turntableModel == null) {
				try {
					turntableModel = Loader.loadSerializedObject(resources
							.getAssets().open("models/turntable/saiche.ser"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				turntableModel.setTexture("trail37");
				turntableModel.getMesh().compress();
				turntableModel.compile();
				turntableModel.build();
				turntableModel.strip();
			}
			if (turntableNode == null) {
				turntableNode = new GameActor(turntableModel);
				// The turntable is drawn nearly see-through with a sort offset of -100000. It is
				// placed at (-1, -3, 15), added to BaseScreen.scene and hidden until game code
				// shows it.
				turntableNode.setTransparency(10);
				turntableNode.setCulling(false);
				turntableNode.setSortOffset(-100000);
				turntableNode.translate(-1.0f, -3.0f, 15.0f);
				turntableNode.scale(1.0f);
				turntableNode.addSelf(BaseScreen.scene);
				turntableNode.setVisibility(false);
				turntableNode.getMesh().compress();
				turntableNode.compile();
				turntableNode.build();
				turntableNode.strip();
			}
		}

		return turntableNode;
	}

	/**
	 * @return the carNodes
	 */
	public final GameActor[] getCarNodes() {
		// The first call builds the showcase, which also creates rootNode and the backdrop.
		if (carNodes == null) {
			this.buildCarNodes();
		}
		return carNodes;
	}

	/**
	 * @return the rootNode
	 */
	public final GameActor getRootNode() {
		// Building here also fills carNodes, so getCarNodes then returns the same set without
		// rebuilding.
		if (rootNode == null) {
			this.buildCarNodes();
		}
		return rootNode;
	}

	

}

/*
 * Keeps a ring of projectile slots fired from the player toward the boss. attachAll adds each
 * slot's model to the world hidden, and spawnNext reuses slots in turn, placing one at the player
 * with a fixed-speed velocity. Repeated updateEntries calls move visible slots and mark them on a
 * boss hit or past an escape range, retiring one marked slot per call. Retiring a hit also moves
 * the next car of RaceScene2.hiddenCars to the slot and shows it. Per-boss tuning comes from each
 * slot's arrays indexed by RaceScene2.bossType.
 */
package com.jallatro.tools;

import com.threed.jpct.SimpleVector;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.battle.CarModels;
import com.jallatro.game.BaseScreen;
import com.jallatro.game.RaceScene2;
import com.jallatro.battle.GameActor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpawnPool {
	public static SpawnPool instance;
	/**
	 * Index of the next car in RaceScene2.hiddenCars to reveal; shared by every instance and
	 * wrapped to 0 at that list's size.
	 */
	public static int cursor;
	int slotCount;
	private List entries;
	public int nextSlot;
	
	static {
		cursor = 0;
	}
	
	public SpawnPool() {
		this.nextSlot = 0;
		this.slotCount = 0;
		this.entries = new CopyOnWriteArrayList();
	}
	
	public static SpawnPool getInstance() {
		if (SpawnPool.instance == null) {
			SpawnPool.instance = new SpawnPool();
		}
		return SpawnPool.instance;
	}
	
	/**
	 * Adds 20 new slots and sets slotCount to 20 whatever count is; until then the list is empty
	 * and the update and spawn methods return at once.
	 */
	public final void init(final int count) {
		this.slotCount = 20;
		for (int i = 0; i < 20; ++i) {
			final ChaseSlot missile = new ChaseSlot();
			this.entries.add(missile);
		}
	}
	
	public final List getEntries() {
		return this.entries;
	}
	
	public final void updateEntries() {
		if (this.entries == null || this.entries.size() == 0) {
			return;
		}
		for (final ChaseSlot missile : (List<ChaseSlot>) this.entries) {
			// Only the first marked visible slot is retired per call, and the break also leaves
			// the slots after it unmoved until the next call.
			if (missile.triggered && missile.model.getVisibility()) {
				if (missile.requeue) {
					((GameActor) RaceScene2.hiddenCars.get(SpawnPool.cursor)).clearTranslation();
					((GameActor) RaceScene2.hiddenCars.get(SpawnPool.cursor)).translate(missile.model.getTransformedCenter());
					((GameActor) RaceScene2.hiddenCars.get(SpawnPool.cursor)).setVisibility(true);
					if (++SpawnPool.cursor >= RaceScene2.hiddenCars.size()) {
						SpawnPool.cursor = 0;
					}
				}
				missile.model.setVisibility(false);
				break;
			}
			if (missile.model.getVisibility()) {
				missile.model.translateVec(missile.velocity);
				final float hitDistance = missile.model.distanceTo(CarModels.getInstance().bossNode
						.getTransformedCenter());
				// Both ranges are indexed by RaceScene2.bossType. A hit and an escape may both
				// mark the slot in one call, and retirement happens on a later call.
				if (hitDistance < missile.hitRange[RaceScene2.bossType]) {
					missile.triggered = true;
					missile.requeue = true;
					RaceScene2.decreaseRemaining(BaseScreen.missileHit);
				}
				if (missile.model.distanceTo(missile.launchPoint) > missile.escapeRange[RaceScene2.bossType]) {
					missile.triggered = true;
				}
			}
		}
	}
	
	public final void hideAll() {
		if (this.entries == null || this.entries.size() == 0) {
			return;
		}
		for (final ChaseSlot missile : (List<ChaseSlot>) this.entries) {
			missile.model.setVisibility(false);
		}
	}
	
	/**
	 * Round-robin: nextSlot wraps before use, so after slot 19 the next call takes slot 0 and
	 * resets it even if it is still in flight. About half the calls play the shot sound.
	 */
	public final void spawnNext() {
		if (this.nextSlot >= this.slotCount) {
			this.nextSlot = 0;
		}
		if (this.entries == null || this.entries.size() == 0) {
			return;
		}
		if (GeometryUtils.randomInt(0, 1) == 0) {
			MusicPlayer.playSoundInternal(SoundManager.SOUND_SHOT, 0.9f, 0, 0L);
		}
		final ChaseSlot missile = (ChaseSlot) this.entries.get(this.nextSlot);
		missile.model.clearTranslation();
		missile.model.clearRotation();
		missile.triggered = false;
		missile.requeue = false;
		missile.model.setVisibility(true);
		missile.model.translate(RaceScene2.player.getTransformedCenter().calcAdd(new SimpleVector(0.0f, 4.0f, 0.0f)));
		missile.model.rotateY(RaceScene2.player.getYawOffset() + RaceScene2.player.heading);
		missile.model.rotateAxis(missile.model.getXAxis(), (float) (Math.PI * missile.tiltAngles[RaceScene2.bossType]
				/ 180.0));
		// Escape distance is measured from the player center, not from the spawn point raised by
		// 4.
		missile.launchPoint = RaceScene2.player.getTransformedCenter();
		// Velocity is 22 units per update along the model's -Z axis after the yaw and tilt above.
		final SimpleVector direction = missile.model.getZAxis().normalize();
		direction.scalarMul(-22.0f);
		missile.velocity = direction;
		++this.nextSlot;
	}
	
	public final void attachAll() {
		for (final ChaseSlot missile : (List<ChaseSlot>) this.entries) {
			missile.model.setVisibility(false);
			RaceScene2.world.addObject(missile.model);
		}
	}
}

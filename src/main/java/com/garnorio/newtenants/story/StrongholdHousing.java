/*
 * Furnishes the rooms of a stronghold site for its tenants, through pending, strip, furnishBeds
 * and decorate. pending picks piece indices that are not yet in record.furnishedPieces and are
 * loaded. strip swaps removed blocks, doors, bars and the portal-room spawner. decorate adds a
 * bell and decor for each piece type, and gives each crossing room a theme read from what already
 * stands in the world. Block changes go through record.changes or the Inhabited and RoomDecor
 * helpers, and decorate records each handled index so later pending calls skip it. jobRooms and
 * spareJobRooms split rooms by the same theme test that furnishRoom uses.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * 在地堡的房间中安家：宿舍、各个房间的农田、花卉草木与营生加成。
 */
final class StrongholdHousing {

	/** 替换铁栏与立灯柱所用的栅栏。 */
	static final Block FENCE = Blocks.SPRUCE_FENCE;

	/**
	 * Door block that strip puts in place of the pieces' existing doors.
	 */
	private static final Block DOOR = Blocks.SPRUCE_DOOR;

	/** 每个部件随机数的盐。 */
	private static final long PIECE_SALT = 7640891576956012809L;
	/** {@link #palette} 所用随机数的盐。 */
	private static final long PALETTE_SALT = -4942790177534073029L;

	/**
	 * Passed with the room box to RoomDecor.carpet when a living room, or a plant room whose
	 * fields failed, is carpeted.
	 */
	private static final int CARPET_RING = 2;
	/**
	 * Upper bound handed to RoomDecor.placePots for each carpeted room.
	 */
	private static final int MAX_POTS = 2;
	/** 地板层的下标。 */
	private static final int FLOOR = 1;
	/** 一处蜡烛的最多根数。 */
	private static final int MAX_CANDLES = 3;
	/** 传送室花园中水源的位置。 */
	private static final int PORTAL_WATER_X = 5;
	/**
	 * With PORTAL_WATER_X this is the middle cell of the third portal crop bed, which spans x 4–6
	 * and z 9–11.
	 */
	private static final int PORTAL_WATER_Z = 10;

	/**
	 * Local x and z of the room's centre; with sign -1, offsets 2–4 give coordinates 3 down to 1,
	 * and with sign 1 they give 7 to 9.
	 */
	private static final int CENTER = 5;
	/**
	 * INNER, MIDDLE and OUTER name offsets 2, 3 and 4 from the centre, which bound each 3×3 field.
	 */
	private static final int INNER = 2;
	private static final int MIDDLE = 3;
	private static final int OUTER = 4;
	/** 房间被分作的象限数。 */
	private static final int QUADRANTS = 4;
	/** 喷泉顶部水面的高度。 */
	private static final int FOUNTAIN_TOP = 4;
	/** 喷泉上方灯笼的高度。 */
	private static final int FOUNTAIN_LAMP = 5;
	/** 画廊木板所在的位置。 */
	private static final int GALLERY_EDGE = 2;
	/**
	 * Local y of the plank that marks a gallery, checked at x GALLERY_EDGE and z 5.
	 */
	private static final int GALLERY_FLOOR = 3;
	/** 一户地堡所用地毯+床组合的套数。 */
	private static final int MIN_PALETTE = 3;
	/**
	 * palette keeps MIN_PALETTE plus nextInt(MAX_PALETTE - MIN_PALETTE + 1) shades, so 3 or 4 of
	 * the six.
	 */
	private static final int MAX_PALETTE = 4;

	/** 不挂钟、也不放床的房型。 */
	private static final Set<StructurePieceType> QUIET = Set.of(
		StructurePieceType.STRONGHOLD_LIBRARY,
		StructurePieceType.STRONGHOLD_PORTAL_ROOM
	);
	/** 补床时跳过的房型。 */
	private static final Set<StructurePieceType> NO_BEDS = QUIET;
	/** 按主题布置的交叉房间。 */
	private static final Set<StructurePieceType> ROOMS =
		Set.of(StructurePieceType.STRONGHOLD_ROOM_CROSSING, StructurePieceType.STRONGHOLD_FIVE_CROSSING);
	/** 可作营生房间的房型：交叉房间与图书馆。 */
	private static final Set<StructurePieceType> JOB_ROOMS =
		Set.of(StructurePieceType.STRONGHOLD_ROOM_CROSSING, StructurePieceType.STRONGHOLD_FIVE_CROSSING,
			StructurePieceType.STRONGHOLD_LIBRARY);

	/**
	 * Picks from this list are cast to CropBlock, so every entry must be a CropBlock.
	 */
	private static final List<Block> CROPS = List.of(Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES, Blocks.BEETROOTS);
	/**
	 * plantBeds draws the flower and the border plant from this list separately, so both may be
	 * the same block.
	 */
	private static final List<Block> FLOWERS = List.of(Blocks.DANDELION, Blocks.POPPY, Blocks.AZURE_BLUET,
		Blocks.OXEYE_DAISY, Blocks.CORNFLOWER, Blocks.ORANGE_TULIP, Blocks.RED_TULIP, Blocks.PINK_TULIP, Blocks.WHITE_TULIP);
	/** 杜鹃与开花杜鹃。 */
	private static final List<Block> BUSHES = List.of(Blocks.AZALEA, Blocks.FLOWERING_AZALEA);

	/** 宿舍可用的各色（地毯 + 配套的床）。 */
	private static final List<Shade> SHADES = List.of(
		new Shade(Blocks.RED_CARPET, Blocks.RED_BED),
		new Shade(Blocks.BROWN_CARPET, Blocks.BROWN_BED),
		new Shade(Blocks.LIGHT_GRAY_CARPET, Blocks.LIGHT_GRAY_BED),
		new Shade(Blocks.CYAN_CARPET, Blocks.CYAN_BED),
		new Shade(Blocks.GREEN_CARPET, Blocks.GREEN_BED),
		new Shade(Blocks.WHITE_CARPET, Blocks.WHITE_BED)
	);

	/** 对角成对的象限；同一对用同一种布置。 */
	private static final List<List<Quadrant>> MIRRORED_PAIRS = List.of(
		List.of(new Quadrant(-1, -1), new Quadrant(1, 1)),
		List.of(new Quadrant(1, -1), new Quadrant(-1, 1))
	);

	/** 工具类不作实例化。 */
	private StrongholdHousing() {
	}

	/** 尚未装饰、且（外扩一格后）已加载的部件下标。 */
	static List<Integer> pending(Site site, SiteRecord record) {
		List<StructurePiece> pieces = site.start().getPieces();
		List<Integer> pending = new ArrayList<>();
		// Indices are positions in site.start().getPieces(); the same index is stored in
		// record.furnishedPieces and mixed into the random salt in decorate.
		for (int i = 0; i < pieces.size(); i++) {
			if (!record.furnishedPieces.contains(i)
				&& Interior.isLoaded(site.world(), pieces.get(i).getBoundingBox().inflatedBy(1))) {
				pending.add(i);
			}
		}
		return pending;
	}

	/**
	 * 入住后的清理：清除已移除的方块，替换门与铁栏；传送室的刷怪笼换成满水的炼药锅。
	 */
	static void strip(Site site, SiteRecord record, List<Integer> pieces) {
		for (int index : pieces) {
			StructurePiece piece = site.start().getPieces().get(index);
			BoundingBox box = piece.getBoundingBox();
			// Removed blocks are cleared first, then doors, bars and, in the portal room, spawners
			// are swapped.
			Inhabited.clearRemoved(site, record, box);
			Inhabited.replaceDoors(site, record, box, DOOR);
			Inhabited.replaceBars(site, record, box, FENCE);
			if (piece.getType() == StructurePieceType.STRONGHOLD_PORTAL_ROOM) {
				// LEVEL 3 is a layered cauldron's highest fill level, so the spawner becomes a
				// full water cauldron.
				BlockState cauldron = Blocks.WATER_CAULDRON.defaultBlockState()
					.setValue(LayeredCauldronBlock.LEVEL, 3);
				Inhabited.replace(site, record, box, Inhabited.SPAWNERS, cauldron);
			}
		}
	}

	/**
	 * 给交叉房间配床，跳过安静房型与喷泉房。
	 */
	static void furnishBeds(Site site, SiteRecord record) {
		ServerLevel world = site.world();
		// This method and decorate both build the palette from PALETTE_SALT and pick shades
		// through bedShade with the piece index.
		List<Shade> palette = palette(site);
		// Bed number n in piece i gets palette[(i + n % 2) % size]; with index 5 and four shades,
		// beds 0, 1 and 2 get shades 1, 2 and 1, so the beds in one room alternate between two
		// shades.
		Dormitory.furnish(site, record, (index, number) -> bedShade(palette, index, number).bed(),
			StructurePieceType.STRONGHOLD_ROOM_CROSSING,
			piece -> NO_BEDS.contains(piece.getType()) || isFountain(world, piece), true);
	}

	/**
	 * 装饰给定的部件：在最大的非安静部件挂钟，再按房型布置传送室、牢房、图书馆与交叉房间。
	 */
	static void decorate(Site site, SiteRecord record, List<Integer> pieces) {
		List<StructurePiece> children = site.start().getPieces();
		// The bell goes to the largestIndex piece whose type is not in QUIET, and is placed only
		// if that index is among the pieces in this call.
		int bell = StructurePieces.largestIndex(site.start(),
			index -> !QUIET.contains(children.get(index).getType()));
		List<Shade> palette = palette(site);
		for (int index : pieces) {
			StructurePiece piece = children.get(index);
			// Each piece gets its own random source, salted with PIECE_SALT XOR its index, rather
			// than one stream shared across the loop.
			RandomSource random = site.random(PIECE_SALT ^ index);
			if (index == bell) {
				Inhabited.placeBell(site, record, piece.getBoundingBox());
			}
			if (piece.getType() == StructurePieceType.STRONGHOLD_PORTAL_ROOM) {
				portalGarden(site, record, piece, random);
			} else if (piece.getType() == StructurePieceType.STRONGHOLD_PRISON_HALL) {
				prisonCells(site, record, piece, random);
			} else if (piece.getType() == StructurePieceType.STRONGHOLD_LIBRARY) {
				libraryCandles(site, record, piece, random);
			} else if (ROOMS.contains(piece.getType())) {
				// Crossing rooms take the carpet of bed number 0 for their index, that is
				// palette[index % size].
				furnishRoom(site, record, piece, index, bedShade(palette, index, 0), random);
			}
			// The piece is marked even when no branch matched, so pending does not return it
			// again.
			record.furnishedPieces.add(index);
		}
	}

	/** 定调为起居的营生房间的包围盒。 */
	static List<BoundingBox> jobRooms(Site site, SiteRecord record) {
		return jobRooms(site, record, false);
	}

	/** 定调为种植或花园的营生房间的包围盒。 */
	static List<BoundingBox> spareJobRooms(Site site, SiteRecord record) {
		return jobRooms(site, record, true);
	}

	/**
	 * With planted false the LIVING rooms are kept, and with planted true the rest; theme gives
	 * LIVING for every type but ROOM_CROSSING, so spare rooms are only ROOM_CROSSING pieces.
	 */
	private static List<BoundingBox> jobRooms(Site site, SiteRecord record, boolean planted) {
		return site.start().getPieces().stream()
			.filter(piece -> JOB_ROOMS.contains(piece.getType()))
			.filter(piece -> theme(site.world(), record, piece) != Theme.LIVING == planted)
			.map(StructurePiece::getBoundingBox)
			.toList();
	}

	/** 交叉房间按喷泉、床与画廊定调；其余房型及未加载的房间视为起居。 */
	private static Theme theme(ServerLevel world, SiteRecord record, StructurePiece piece) {
		// Unloaded crossings count as LIVING, so a room can move from jobRooms to spareJobRooms
		// once it loads.
		if (piece.getType() != StructurePieceType.STRONGHOLD_ROOM_CROSSING
			|| !Interior.isLoaded(world, piece.getBoundingBox())) {
			return Theme.LIVING;
		}
		// A fountain outranks the bed and gallery checks, so a fountain crossing is always GARDEN.
		if (isFountain(world, piece)) {
			return Theme.GARDEN;
		}
		// A crossing with a recorded bed or a gallery plank is LIVING; only bare crossings become
		// PLANTS.
		return Inhabited.hasBed(record, piece.getBoundingBox()) || isGallery(world, piece) ? Theme.LIVING : Theme.PLANTS;
	}

	private static boolean isFountain(ServerLevel world, StructurePiece piece) {
		// Probes local (5, 4, 5); water there over stone bricks is taken as a fountain basin.
		BlockPos top = StructurePieces.local(piece, 5, FOUNTAIN_TOP, 5);
		return piece.getType() == StructurePieceType.STRONGHOLD_ROOM_CROSSING
			&& Interior.isLoaded(world, top)
			&& world.getBlockState(top).is(Blocks.WATER)
			&& world.getBlockState(top.below()).is(Blocks.STONE_BRICKS);
	}

	private static boolean isGallery(ServerLevel world, StructurePiece piece) {
		BlockPos plank = StructurePieces.local(piece, GALLERY_EDGE, GALLERY_FLOOR, 5);
		return Interior.isLoaded(world, plank) && world.getBlockState(plank).is(Blocks.OAK_PLANKS);
	}

	/**
	 * 这户地堡通用的配色：打乱后取三到四套地毯与成套的床。
	 */
	private static List<Shade> palette(Site site) {
		RandomSource random = site.random(PALETTE_SALT);
		// All six shades are shuffled and a prefix is kept; if the following nextInt(2) returns 1,
		// subList(0, 4) keeps four shades.
		List<Shade> shades = Util.toShuffledList(SHADES.stream(), random);
		return shades.subList(0, MIN_PALETTE + random.nextInt(MAX_PALETTE - MIN_PALETTE + 1));
	}

	private static Shade bedShade(List<Shade> palette, int index, int number) {
		// % binds tighter than +, so number adds only 0 or 1: index 7, number 3, size 3 gives (7 +
		// 1) % 3 = 2.
		return palette.get((index + number % 2) % palette.size());
	}

	/** 传送室的花园：三处熔岩改作农田与作物，再立两根灯柱。 */
	private static void portalGarden(Site site, SiteRecord record, StructurePiece piece, RandomSource random) {
		// The beds cover local rectangles x 1×z 1–3, x 9×z 1–3 and x 4–6×z 9–11 on the floor
		// layer.
		cropBed(site, record, piece, 1, 1, 1, 3, random);
		cropBed(site, record, piece, 9, 1, 9, 3, random);
		cropBed(site, record, piece, 4, 9, 6, 11, random);
		// Lantern posts stand at local y 2, one above the floor layer.
		RoomDecor.lanternPost(site, record, StructurePieces.local(piece, 3, 2, 8), FENCE);
		RoomDecor.lanternPost(site, record, StructurePieces.local(piece, 7, 2, 12), FENCE);
	}

	private static void cropBed(Site site, SiteRecord record, StructurePiece piece, int x1, int z1,
			int x2, int z2, RandomSource random) {
		ServerLevel world = site.world();
		BlockPos water = null;
		for (int x = x1; x <= x2; x++) {
			for (int z = z1; z <= z2; z++) {
				BlockPos pos = StructurePieces.local(piece, x, FLOOR, z);
				// Only lava cells with air above are converted; every other cell in the rectangle
				// is left as it is.
				if (!world.getBlockState(pos).is(Inhabited.LAVA) || !world.getBlockState(pos.above()).isAir()) {
					continue;
				}
				// 一格水源，其余为湿润的农田与作物。
				if (x == PORTAL_WATER_X && z == PORTAL_WATER_Z) {
					water = pos;
				} else {
					// Moisture 7 is farmland's wettest state.
					record.changes.set(world, pos, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7));
					CropBlock crop = (CropBlock) CROPS.get(random.nextInt(CROPS.size()));
					// Age is drawn evenly from 0 to maxAge inclusive, so some crops start fully
					// grown.
					record.changes.set(world, pos.above(), crop.getStateForAge(random.nextInt(crop.getMaxAge() + 1)));
				}
			}
		}
		// 水源最后放：旁边仍是熔岩的格子遇水即成黑曜石。
		if (water != null) {
			record.changes.set(world, water, Blocks.WATER.defaultBlockState());
		}
	}

	/** 两间牢房中随机一间作储藏，另一间放一个箱子与盆栽。 */
	private static void prisonCells(Site site, SiteRecord record, StructurePiece piece, RandomSource random) {
		// Exactly one cell is the store: firstIsStore goes to the cell at z 1 and its negation to
		// the cell at z 9.
		boolean firstIsStore = random.nextBoolean();
		prisonCell(site, record, piece, false, firstIsStore, random);
		prisonCell(site, record, piece, true, !firstIsStore, random);
	}

	private static void prisonCell(Site site, SiteRecord record, StructurePiece piece, boolean second,
			boolean store, RandomSource random) {
		ServerLevel world = site.world();
		// The cells differ in z: corner at x 7, side at x 6, both at z 1 or 9, and the front at z
		// 4 or 6.
		BlockPos corner = StructurePieces.local(piece, 7, 1, second ? 9 : 1);
		BlockPos side = StructurePieces.local(piece, 6, 1, second ? 9 : 1);
		BlockPos front = StructurePieces.local(piece, 7, 1, second ? 6 : 4);
		BlockState barrel = Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP);
		if (store) {
			Inhabited.placeContainer(site, record, corner, barrel, Inhabited.PANTRY);
			Inhabited.placeContainer(site, record, side, barrel, Inhabited.PANTRY);
			// The front chest's state comes from chestAgainstWall at that spot, while barrels
			// always face up.
			Inhabited.placeContainer(site, record, front, Inhabited.chestAgainstWall(world, front), Inhabited.PANTRY);
		} else {
			Inhabited.placeContainer(site, record, corner, Inhabited.chestAgainstWall(world, corner), Inhabited.PANTRY);
			RoomDecor.placePot(site, record, front, random);
		}
	}

	/** 图书馆中随机点上几处蜡烛。 */
	private static void libraryCandles(Site site, SiteRecord record, StructurePiece piece, RandomSource random) {
		ServerLevel world = site.world();
		// Visits z 3, 5, 7, 9, 11 and x 3, 6, 9, a 5×3 grid; each spot has an even chance and
		// moves 0 or 1 along x.
		for (int z = 3; z < 12; z += 2) {
			for (int x = 3; x <= 9; x += 3) {
				if (!random.nextBoolean()) {
					continue;
				}
				BlockPos pos = StructurePieces.local(piece, x + random.nextInt(2), 4, z);
				BlockPos below = pos.below();
				// A candle needs air at y 4 and a block below with a sturdy top face; otherwise
				// the spot is skipped.
				if (world.getBlockState(pos).isAir() && world.getBlockState(below).isFaceSturdy(world, below, Direction.UP)) {
					// Each spot gets 1 to MAX_CANDLES candles, always lit.
					BlockState candle = Blocks.CANDLE.defaultBlockState()
						.setValue(CandleBlock.CANDLES, 1 + random.nextInt(MAX_CANDLES))
						.setValue(CandleBlock.LIT, true);
					record.changes.set(world, pos, candle);
				}
			}
		}
	}

	/** 按定调布置交叉房间：起居间或未成田的种植间铺地毯、放盆栽，最后挂画。 */
	private static void furnishRoom(Site site, SiteRecord record, StructurePiece piece, int index, Shade shade,
			RandomSource random) {
		BoundingBox box = piece.getBoundingBox();
		// The theme is read before any field is placed, so blocks added in this call cannot change
		// it.
		Theme theme = theme(site.world(), record, piece);
		int fields = switch (theme) {
			case LIVING -> 0;
			case GARDEN -> mushroomGarden(site, record, piece);
			case PLANTS -> plantBeds(site, record, piece, random);
		};
		// 四田皆成时记为已照明。
		if (fields == QUADRANTS) {
			record.litPieces.add(index);
		}
		// && binds tighter than ||: LIVING rooms and PLANTS rooms with no field built get carpet
		// and pots, while a GARDEN room that failed gets only the painting.
		if (theme == Theme.LIVING || theme == Theme.PLANTS && fields == 0) {
			RoomDecor.carpet(site, record, box, CARPET_RING, shade.carpet());
			RoomDecor.placePots(site, record, box, MAX_POTS, random);
		}
		RoomDecor.hangPainting(site, box, random);
	}

	/** 喷泉房：一对象限铺菌丝与红蘑菇，另一对铺灰化土与棕蘑菇，中央挂灯笼；挂上时返回 4。 */
	private static int mushroomGarden(Site site, SiteRecord record, StructurePiece piece) {
		LongSet beds = Inhabited.bedCells(site.world(), record);
		// All four quadrants are checked before any block is changed, without the inner (2, 2)
		// cell, so the garden is built in full or not at all.
		boolean allOpen = MIRRORED_PAIRS.stream().flatMap(Collection::stream)
			.allMatch(q -> isOpenField(site, beds, piece, q, false));
		if (!allOpen) {
			return 0;
		}
		for (int pair = 0; pair < MIRRORED_PAIRS.size(); pair++) {
			List<Quadrant> quadrants = MIRRORED_PAIRS.get(pair);
			// Pair 0, the (-1, -1)/(1, 1) diagonal, gets mycelium and red mushrooms; pair 1 gets
			// podzol and brown mushrooms.
			Block soil = pair == 0 ? Blocks.MYCELIUM : Blocks.PODZOL;
			Block mushroom = pair == 0 ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM;
			for (Quadrant quadrant : quadrants) {
				mushroomField(site, record, piece, quadrant, soil, mushroom);
			}
		}
		// If the lantern fails, the fields stay and only the returned count drops to 0.
		boolean lit = RoomDecor.hangLantern(site, record, StructurePieces.local(piece, CENTER, FOUNTAIN_LAMP, CENTER));
		return lit ? QUADRANTS : 0;
	}

	/** 一田的蘑菇：铺土，并在空处种蘑菇。 */
	private static void mushroomField(Site site, SiteRecord record, StructurePiece piece, Quadrant quadrant,
			Block soil, Block mushroom) {
		ServerLevel world = site.world();
		for (BlockPos cell : quadrant.cells(piece, false)) {
			// Soil is replaced under all eight cells, but mushrooms go only where the cell is air.
			record.changes.set(world, cell.below(), soil.defaultBlockState());
			if (world.getBlockState(cell).isAir()) {
				record.changes.set(world, cell, mushroom.defaultBlockState());
			}
		}
	}

	/**
	 * 种植间：一对象限种作物，另一对种花草；返回建成的田数，有一田不可用时返回 0。
	 */
	private static int plantBeds(Site site, SiteRecord record, StructurePiece piece, RandomSource random) {
		ServerLevel world = site.world();
		LongSet beds = Inhabited.bedCells(world, record);
		// cropsOutside chooses the crop diagonal: true gives pair 0, false gives pair 1.
		boolean cropsOutside = random.nextBoolean();
		// One crop, bush, flower and border are drawn per room and shared by its fields; the draws
		// happen before the checks, even when the room is rejected.
		CropBlock crop = (CropBlock) CROPS.get(random.nextInt(CROPS.size()));
		Block bush = BUSHES.get(random.nextInt(BUSHES.size()));
		Block flower = FLOWERS.get(random.nextInt(FLOWERS.size()));
		Block border = FLOWERS.get(random.nextInt(FLOWERS.size()));
		// 作物田还须在水源格下方托得住水。
		boolean allOpen = true;
		for (int pair = 0; pair < MIRRORED_PAIRS.size(); pair++) {
			boolean crops = pair == 0 == cropsOutside;
			// Crop fields also need the block where cropField puts water, under the (3, 3) cell,
			// to have loaded, sturdy support below it.
			allOpen &= MIRRORED_PAIRS.get(pair).stream()
				.allMatch(q -> isOpenField(site, beds, piece, q, true)
					&& (!crops || holdsWater(world, q.cell(piece, MIDDLE, MIDDLE).below())));
		}
		// One unusable field rejects the whole room before any block is changed.
		if (!allOpen) {
			return 0;
		}
		int fields = 0;
		for (int pair = 0; pair < MIRRORED_PAIRS.size(); pair++) {
			boolean crops = pair == 0 == cropsOutside;
			for (Quadrant quadrant : MIRRORED_PAIRS.get(pair)) {
				// A field counts only if its lantern post stood; a crop field whose post failed
				// places nothing, while a flower field still lays soil and plants.
				boolean done = crops ? cropField(site, record, piece, quadrant, crop, random)
					: flowerField(site, record, piece, quadrant, List.of(bush, flower, border));
				if (done) {
					fields++;
				}
			}
		}
		return fields;
	}

	/**
	 * 一田作物：先立灯柱，立不起则放弃；中间一格为水源，其余为湿润农田与作物。
	 */
	private static boolean cropField(Site site, SiteRecord record, StructurePiece piece, Quadrant quadrant,
			CropBlock crop, RandomSource random) {
		ServerLevel world = site.world();
		// The post sits on the inner (2, 2) cell, which cells(false) leaves out of the planted
		// area.
		if (!RoomDecor.lanternPost(site, record, quadrant.cell(piece, 2, 2), FENCE)) {
			return false;
		}
		BlockPos water = quadrant.cell(piece, 3, 3);
		for (BlockPos cell : quadrant.cells(piece, false)) {
			if (cell.equals(water)) {
				// Water and farmland replace the block under the cell and the crop goes on the
				// cell itself; of eight cells, (3, 3) gets water and seven get farmland and crops.
				record.changes.set(world, cell.below(), Blocks.WATER.defaultBlockState());
			} else {
				record.changes.set(world, cell.below(), Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7));
				record.changes.set(world, cell, crop.getStateForAge(random.nextInt(crop.getMaxAge() + 1)));
			}
		}
		return true;
	}

	/** 一田花草：草方块铺地、外角为苔藓块，立灯柱，外角放灌木，其余空处交错种两种花。 */
	private static boolean flowerField(Site site, SiteRecord record, StructurePiece piece, Quadrant quadrant,
			List<Block> plants) {
		ServerLevel world = site.world();
		BlockPos corner = quadrant.cell(piece, 4, 4);
		// All nine cells, the post cell included, get soil underneath, with moss under the outer
		// corner (4, 4).
		for (BlockPos cell : quadrant.cells(piece, true)) {
			Block soil = cell.equals(corner) ? Blocks.MOSS_BLOCK : Blocks.GRASS_BLOCK;
			record.changes.set(world, cell.below(), soil.defaultBlockState());
		}
		boolean lit = RoomDecor.lanternPost(site, record, quadrant.cell(piece, 2, 2), FENCE);
		// The bush, plants[0], goes at the outer corner through setNearBeds.
		Inhabited.setNearBeds(world, record, corner, plants.get(0).defaultBlockState());
		for (int ox = 2; ox <= 4; ox++) {
			for (int oz = 2; oz <= 4; oz++) {
				BlockPos cell = quadrant.cell(piece, ox, oz);
				if (world.getBlockState(cell).isAir()) {
					// Air cells take plants[1] when ox + oz is even and plants[2] when it is
					// odd, a checkerboard: (2, 3) gets the border plant and (3, 3) the flower.
					record.changes.set(world, cell, plants.get(1 + (ox + oz) % 2).defaultBlockState());
				}
			}
		}
		// The result reflects only whether the lantern post was placed.
		return lit;
	}

	/**
	 * 一田是否可用：各格已加载、不在床上、地面空闲且下方为可种之土；
	 * 灯柱格与外角格还须是空闲的落点。
	 */
	private static boolean isOpenField(Site site, LongSet beds, StructurePiece piece, Quadrant quadrant,
			boolean withInner) {
		ServerLevel world = site.world();
		// The post and corner cells must also pass isFreeSpot; without the inner cell in the list,
		// only the corner is tested.
		List<BlockPos> solids = List.of(quadrant.cell(piece, INNER, INNER),
			quadrant.cell(piece, OUTER, OUTER));
		// One failing cell makes the field unusable; loadedness is tested before any block is
		// read.
		return quadrant.cells(piece, withInner).stream().allMatch(cell -> Interior.isLoaded(world, cell)
			&& !beds.contains(cell.asLong())
			&& Inhabited.isFreeFloor(world, cell)
			&& world.getBlockState(cell.below()).is(Inhabited.SOIL_FLOOR)
			&& (!solids.contains(cell) || Inhabited.isFreeSpot(site, beds, cell)));
	}

	/** 水源下方是否已加载且能托住水。 */
	private static boolean holdsWater(ServerLevel world, BlockPos water) {
		BlockPos below = water.below();
		// Loadedness is tested before the block's top face is read.
		return Interior.isLoaded(world, below) && world.getBlockState(below).isFaceSturdy(world, below, Direction.UP);
	}

	/**
	 * LIVING rooms get carpet, GARDEN rooms a mushroom garden, PLANTS rooms crop and flower
	 * fields.
	 */
	private enum Theme { LIVING, GARDEN, PLANTS }

	/**
	 * A carpet colour paired with the bed of the same colour.
	 */
	private record Shade(Block carpet, Block bed) {
	}

	/**
	 * 以房间中心为原点的一个象限，由两轴的符号确定。
	 */
	private record Quadrant(int signX, int signZ) {

		/**
		 * Cells lie on the FLOOR layer; offsets (2, 2) in quadrant (-1, 1) map to local (3, 1, 7).
		 */
		BlockPos cell(StructurePiece piece, int offsetX, int offsetZ) {
			return StructurePieces.local(piece, CENTER + signX * offsetX, FLOOR, CENTER + signZ * offsetZ);
		}

		/** 田地的格子：偏移 2–4 的三乘三方阵，不含内角时去掉 (2, 2)。 */
		List<BlockPos> cells(StructurePiece piece, boolean withInner) {
			List<BlockPos> cells = new ArrayList<>();
			// Offsets run from MIDDLE - 1 to OUTER, that is 2 to 4, giving nine cells, or eight
			// without (2, 2).
			for (int ox = MIDDLE - 1; ox <= OUTER; ox++) {
				for (int oz = MIDDLE - 1; oz <= OUTER; oz++) {
					if (withInner || ox != MIDDLE - 1 || oz != MIDDLE - 1) {
						cells.add(cell(piece, ox, oz));
					}
				}
			}
			return cells;
		}
	}
}

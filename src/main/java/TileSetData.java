/**
 * Made by SceneLoader.loadImages for each scene; it holds nothing the program reads.
 */
public class TileSetData {
}

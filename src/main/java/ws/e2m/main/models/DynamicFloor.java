package ws.e2m.main.models;

/** One floor map download: the floor maps, their booths and the booth mappings. */
public class DynamicFloor {

	public String Deleted="", LastUpdatedDate="";
	public DynamicFloormapList dynaFloormapList = new DynamicFloormapList();
	public DynamicBoothList dynaBoothList = new DynamicBoothList();
	public DynamicMappingList dynaMappingList = new DynamicMappingList();
}

<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title>Linie 721</title>
</head>
<body>
<p><a href="info_bus_fr_tab.php">Zurück zur Übersicht</a></p>
<!-- MSTableType="nolayout" -->
<table border="1">
	<tr>
		<td colspan="3"><b>Linie RBO Nr. 721</b> nach Neustadt</td>
	</tr>
	<tr>
		<td colspan="2"><b>Haltestelle</b></td>
		<td><b>Abfahrt</b></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Gymnasium</font></td>
		<td><font size="2">13:05</font></td>
	</tr>
	<tr>
		<td><font size="2"> Obersdorf,</font></td>
		<td><font size="2"> Kirche</font></td>
		<td><font size="2">13:20</font></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Neustadt, Bahnhof</font></td>
		<td><font size="2">13:30</font></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Neustadt, Marktplatz</font></td>
		<td><font size="2">13:35</font></td>
	</tr>
</table>
<p>Änderungen vorbehalten.</p>
</body>
</html>

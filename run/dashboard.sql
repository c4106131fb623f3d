-- A playlist with four movies and two series; Bravo is locked, Delta a favourite (stream_icon NULL: the rounded cover through Glide).
INSERT INTO connections (friendly_name, domain_url, username, password) VALUES ('Home', 'http://127.0.0.1:8089', 'demo', 'demo');
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '101', 'Alpha', 1, 'Action', NULL, '1600000000', 'mp4', 0, 0);
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '102', 'Bravo', 2, 'Drama', NULL, '1700000000', 'mp4', 1, 0);
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '103', 'Charlie', 3, 'Comedy', '', '1650000000', 'mkv', 0, 0);
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '104', 'Delta', 4, 'Action', NULL, '1680000000', 'mp4', 0, 1);
-- Two series; Harbour is locked.
INSERT INTO series (connection_id, series_id, name, num, category_name, stream_icon, last_modified, parental_control, favourite) VALUES (1, '201', 'Harbour', 1, 'Crime', NULL, '1700000000', 1, 0);
INSERT INTO series (connection_id, series_id, name, num, category_name, stream_icon, last_modified, parental_control, favourite) VALUES (1, '202', 'Meadow', 2, 'Family', NULL, '1690000000', 0, 0);

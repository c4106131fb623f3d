-- A playlist with four movies; Bravo is locked, Delta a favourite (stream_icon NULL: the rounded cover through Glide).
INSERT INTO connections (friendly_name, domain_url, username, password) VALUES ('Home', 'http://127.0.0.1:8089', 'demo', 'demo');
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '101', 'Alpha', 1, 'Action', NULL, '1600000000', 'mp4', 0, 0);
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '102', 'Bravo', 2, 'Drama', NULL, '1700000000', 'mp4', 1, 0);
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '103', 'Charlie', 3, 'Comedy', '', '1650000000', 'mkv', 0, 0);
INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon, added, container_extension, parental_control, favourite) VALUES (1, '104', 'Delta', 4, 'Action', NULL, '1680000000', 'mp4', 0, 1);
